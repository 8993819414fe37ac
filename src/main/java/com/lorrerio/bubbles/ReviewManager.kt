/*
 * Lets the user rate the app. load() asks Play in the background for ReviewInfo. show() launches
 * the in-app review when that info has arrived and otherwise opens the store listing. load() must
 * finish successfully before show() for the in-app flow to be used.
 */
package com.lorrerio.bubbles

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

import androidx.appcompat.app.AppCompatActivity

import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory

class ReviewManager(
    private val activity: AppCompatActivity
) {

    private val reviewManager: com.google.android.play.core.review.ReviewManager by lazy {
        ReviewManagerFactory.create(activity)
    }

    /**
     * Null until load() succeeds, and reset to null if a later request fails.
     */
    private var reviewInfo: ReviewInfo? = null

    fun load() {
        reviewManager.requestReviewFlow().addOnCompleteListener { request ->
            // Keep the ReviewInfo only when the request succeeded
            reviewInfo = if (request.isSuccessful) request.result else null
        }
    }

    fun show() {
        if(reviewInfo != null) {

            reviewManager.launchReviewFlow(activity, reviewInfo!!)

        }else{
            // Tries the market: scheme first. If no activity handles it, the web listing URL is
            // opened instead.
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=${activity.packageName}")
                ))
            } catch (anfe: ActivityNotFoundException) {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri
                    .parse("https://play.google.com/store/apps/details?id=${activity.packageName}")
                ))
            }
        }
    }

}
