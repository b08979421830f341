/*
 * Reads a title and an array of score fractions from the intent extras sent by the sample-results
 * screen, gives them to the trend graph view, then asks the main layout to redraw.
 */
package com.garnoto.hamradioexamcore.ResultsRecomends.Trends;

import android.os.Bundle;
import android.view.ViewGroup;

import com.garnoto.hamradioexamcore.BaseClasses.Activities.AmateurRadioExamAdActivity;
import com.garnoto.hamradioexamcore.ResultsRecomends.Trends.TrendGraphView.TrendGraphView;
import com.garnoto.hamradioexamextra.R;

public class TrendActivity extends AmateurRadioExamAdActivity
{
    public void onCreate( Bundle savedInstanceState )
    {
    	 super.onCreateWithLayout(savedInstanceState, R.layout.trend_activity, 
    			 R.id.mymainlayout, R.id.content_container);
    	 
      
        TrendGraphView graphView = (TrendGraphView)findViewById( R.id.graph_view );

        // get the title and results array extras
        //
        String title = getIntent().getStringExtra("com.garnoto.HamRadioExamCore.Title");
        // The graph multiplies each value by its plot height, so 1.0 reaches the top axis and 0.74
        // sits at the pass line.
        float[] results = getIntent().getFloatArrayExtra("com.garnoto.HamRadioExamCore.Results");

        graphView.setTitle( title );
        graphView.setResults( results );

        // Requests a redraw so the graph picks up the title and results just stored.
        ViewGroup group = (ViewGroup)findViewById(R.id.mymainlayout);
        group.invalidate();
    }
}
