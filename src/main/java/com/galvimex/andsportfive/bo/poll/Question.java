/*
 * Models a poll question with its category and its list of answer Choice objects, parsed from JSON
 * or restored from a Parcel. The JSON constructor builds the category and each element of the
 * "choices" array as nested objects, and writeToParcel writes them back through their own
 * Parcelable code. isRunning compares the status text with the running constant, and equals treats
 * two questions with the same id as equal.
 */
package com.galvimex.andsportfive.bo.poll;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Question implements Parcelable {

    public final static String STATUS_PENDING = "pending";
    public final static String STATUS_RUNNING = "running";
    public final static String STATUS_CLOSED = "closed";

    public final int id;
    public final String question;
    public final String status;
    public final int votesCount;
    public final ArrayList<Choice> choices;
    public final QuestionCategory questionCategory;

    public Question(final JSONObject jsonObject) {
        id = DataUtil.manageInt(jsonObject, "id");
        question = DataUtil.manageString(jsonObject, "question");
        status = DataUtil.manageString(jsonObject, "status");
        votesCount = DataUtil.manageInt(jsonObject, "votes_count");
        choices = new ArrayList<Choice>();
        // A QuestionCategory is created even when "category" is absent or not an object;
        // optJSONObject then gives null and both of the category's fields stay null.
        questionCategory = new QuestionCategory(jsonObject.optJSONObject("category"));

        // Without a "choices" array the list stays empty rather than null.
        final JSONArray choicesArray = jsonObject.optJSONArray("choices");
        if (choicesArray != null) {
            for (int i = 0; i < choicesArray.length(); ++i) {
                choices.add(new Choice(choicesArray.optJSONObject(i)));
            }
        }
    }

    protected Question(Parcel in) {
        id = in.readInt();
        question = in.readString();
        status = in.readString();
        votesCount = in.readInt();
        // Category and choices come after the scalar fields, in the same order writeToParcel
        // writes them; changing either side alone shifts every later read.
        questionCategory = in.readParcelable(QuestionCategory.class.getClassLoader());
        choices = in.createTypedArrayList(Choice.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(question);
        dest.writeString(status);
        dest.writeInt(votesCount);
        dest.writeParcelable(questionCategory, flags);
        dest.writeTypedList(choices);
    }

    public boolean isRunning() {
        // TextUtils.equals accepts null, so a missing status gives false here.
        return TextUtils.equals(Question.STATUS_RUNNING, status);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof Question && id == ((Question) o).id);
    }

    public static final Creator<Question> CREATOR = new Creator<Question>() {
        @Override
        public Question createFromParcel(Parcel in) {
            return new Question(in);
        }

        @Override
        public Question[] newArray(int size) {
            return new Question[size];
        }
    };
}
