/*
 * Menu of result and recommendation screens: each of its four handlers starts one activity with an
 * empty intent, leaving the target screen to gather whatever it shows. Every handler takes the
 * tapped View, which is the signature that android:onClick layout attributes require.
 */
package com.garnoto.hamradioexamcore.ResultsRecomends;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garnoto.hamradioexamcore.BaseClasses.Activities.AmateurRadioExamAdActivity;
import com.garnoto.hamradioexamcore.ResultsRecomends.GroupReviews.ResultsOfGroupReviewActivity;
import com.garnoto.hamradioexamcore.ResultsRecomends.RecomendedGroups.RecomendedGroupsActivity;
import com.garnoto.hamradioexamcore.ResultsRecomends.RecomendedQuestions.RecomendedQuestionsActivity;
import com.garnoto.hamradioexamcore.ResultsRecomends.SampleTests.ResultsOfSampleTestsActivity;
import com.garnoto.hamradioexamextra.R;

public class ResultsAndRecomendsMenu extends AmateurRadioExamAdActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreateWithLayout(savedInstanceState,R.layout.results_and_recomends,R.id.results_recomends,R.id.content_container);
    }
    public void onResultsOfSampleTests(View v)
    {
        Intent resultsofsampletests = new Intent(this, ResultsOfSampleTestsActivity.class); 
        startActivity(resultsofsampletests);
    }
    
    /**
     * Leads to the group list, which in turn opens the results for a single group.
     */
    public void onResultsOfGroupReview(View v)
    {
        Intent resultsofgroupreview = new Intent(this, ResultsOfGroupReviewActivity.class); 
        startActivity(resultsofgroupreview);
    }
    public void onRecomendedGroups(View v)
    {
        Intent recomendedgroups = new Intent(this, RecomendedGroupsActivity.class); 
        startActivity(recomendedgroups);
    }
    public void onRecomendedQuestions(View v)
    {
        Intent recomendedquestions = new Intent(this, RecomendedQuestionsActivity.class);
        startActivity(recomendedquestions);
    }
}
