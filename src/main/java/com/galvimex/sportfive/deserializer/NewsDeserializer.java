/*
 * Parses a JSON element into a NewsModel and calls commit() on it before returning it.
 */
package com.galvimex.sportfive.deserializer;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.galvimex.sportfive.model.news.NewsModel;

import java.lang.reflect.Type;

public class NewsDeserializer implements JsonDeserializer<NewsModel> {

    private static final Gson GSON = new Gson();

    @Override
    public NewsModel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Uses its own plain Gson with no adapters, so this parse cannot loop back into this
        // deserializer.
        NewsModel newsModel = GSON.fromJson(json, NewsModel.class);
        newsModel.commit();
        return newsModel;
    }

}
