package com.galvimex.sportfive.util

import android.widget.ImageView
import com.bumptech.glide.Glide

// Loads the full-size avatar, showing the original URL as thumbnail meanwhile
fun ImageView.loadTwitterLogo(profileUrl: String?) {
    // All "_bigger" occurrences are stripped, and a null profileUrl leaves biggerUrl null.
    val biggerUrl = if (profileUrl?.contains("_bigger") == true) {
        profileUrl.replace("_bigger", "");
    } else {
        profileUrl?.replace("_bigger", "");
    }
    val builder = Glide.with(context).load(profileUrl)
    Glide.with(context).load(biggerUrl).thumbnail(builder).into(this)
}
