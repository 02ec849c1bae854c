/*
 * Shows the Google Play in-app review flow. init must first store the activity and context.
 * reviewApi then creates a ReviewManager from the context and requests a ReviewInfo
 * asynchronously. When that request completes, onReviewFlowRequested either launches the flow on
 * the stored activity or logs the exception message. The outcome of the launched flow is only
 * logged.
 */
package com.xc.middleware.program;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

public class Program_ReviewApi {
    public Activity activity;
    public Context context;

    public void reviewApi() {
        ReviewManager manager = ReviewManagerFactory.create(context);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        // The same manager is passed on, so the flow is launched by the manager that produced the
        // ReviewInfo.
        request.addOnCompleteListener(r -> onReviewFlowRequested(manager, r));
    }

    private void onReviewFlowRequested(ReviewManager manager, Task<ReviewInfo> r) {
        if (r.isSuccessful()) {
            ReviewInfo reviewInfo = r.getResult();
            Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
            // The complete listener fires on both success and failure, so "flowtask: ok" is logged
            // together with one of the two messages below.
            flow.addOnCompleteListener(flowtask -> {
                Log.d("ReviewApiSDK", "flowtask: ok");
            });
            flow.addOnFailureListener(e -> {
                Log.d("ReviewApiSDK", "failtask");
            });
            flow.addOnSuccessListener(unused -> {
                Log.d("ReviewApiSDK", "successtask");
            });
        } else {
            Log.e("ReviewApiSDK:", r.getException().getMessage());
        }
    }

    public void init(Activity act, Context con) {
        this.activity = act;
        this.context = con;
    }
}
