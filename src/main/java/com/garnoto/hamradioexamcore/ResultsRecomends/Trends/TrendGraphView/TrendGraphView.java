package com.garnoto.hamradioexamcore.ResultsRecomends.Trends.TrendGraphView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * This is a custom view for displaying the results trend graph.
 */
public class TrendGraphView extends View
{
	public float[] results;
	public String  title;

	public TrendGraphView( Context context, 
							AttributeSet attrs )
	{
		super( context, attrs );
	}

	protected void onDraw( Canvas canvas )
	{
		super.onDraw( canvas );

		int myWidth = getWidth();
		int myHeight = getHeight();

		// First get a rect for the whole canvas
		//
		Rect rect = new Rect( 0, 0, myWidth, myHeight );

		Paint paint = new Paint();
		paint.setStyle( Paint.Style.FILL );
		paint.setAntiAlias( true );

		// Color for the page
		//
		paint.setColor( Color.LTGRAY );
		canvas.drawRect( rect, paint );

		// Color for the sheet
		//
		// scale the sheet size
		float xscale = 0.0f;		
		// Zero scale makes the white sheet cover the whole view.
		float yscale = 0.0f;		

		Rect sheetRect = new Rect(
				(int)(xscale*myWidth),
				(int)(yscale*myHeight),
				(int)(myWidth-(xscale*myWidth)),
				(int)(myHeight-(yscale*myHeight))
				);

		// White sheet rect
		paint.setColor( Color.WHITE );
		paint.setStyle( Paint.Style.FILL );
		paint.setShadowLayer( 10f, 8, 8, Color.DKGRAY );
		canvas.drawRect( sheetRect, paint );

		paint.setStyle( Paint.Style.STROKE );
		paint.setColor( Color.LTGRAY );
		paint.setStrokeWidth( 2.0f );
		canvas.drawRect( sheetRect, paint );

		// Graph area bounds and the pass/fail division
		// 	
		float xleft = 0.1f;
		float xright = 0.9f;
		float ytop = 0.1f;
		float ybottom = 0.9f;		
		// share of the range above the pass mark of 74%
		float passBand = 0.26f;

		final int left = (int)(xleft*myWidth);
		final int right = (int)(xright*myWidth);
		final int top = (int)(ytop*myHeight);
		final int bottom = (int)(ybottom*myHeight);
		int range = bottom - top;

		// The pass band fills the top 26% of the plot height, so the line between pass and fail
		// sits at a score of 0.74. For example, with top 100 and bottom 900, range is 800 and the
		// division is at 308.
		int division =  top + (int)(passBand*range);

		// First draw the x and y axis in this box
		//
		Paint linePaint = new Paint();
		linePaint.setStyle( Paint.Style.STROKE );
		linePaint.setStrokeWidth( 2.0f );
		linePaint.setAntiAlias( true );
		linePaint.setColor( Color.BLACK );
		canvas.drawLine( left, top, left, bottom, linePaint );
		canvas.drawLine( left, bottom, right, bottom, linePaint );

		// Now draw the boxes indicating the pass/fail boxes
		//

		// Pass box first with green as backgroung color, with
		// some transparency
		//
		Rect area = new Rect( left+4, top, right, division-2 );
		paint = new Paint();
		paint.setStyle( Paint.Style.FILL );
		paint.setAntiAlias( true );
		paint.setColor( Color.GREEN );
		paint.setAlpha(  25 );
		canvas.drawRect(  area, paint );

		Rect failArea = new Rect( left+4, division+2, right, bottom-4 );
		paint.setColor( Color.RED );
		paint.setAlpha( 25 );
		canvas.drawRect(  failArea, paint );

		// Now the text wording for the pass/fail
		paint = new Paint();
		paint.setColor( Color.LTGRAY );
		paint.setTextSize( 72.0f );

		String pf = "Pass";
		Rect bounds = new Rect();
		paint.getTextBounds( pf, 0, pf.length(), bounds );

		int textX = area.left + (area.width() -  bounds.width())/2;
		// The text baseline is placed so the text bounds sit vertically centered in the box.
		int textY = area.bottom -  ((area.height() -  bounds.height())/2);
		canvas.drawText( pf, textX, textY, paint);

		pf = "Fail";
		paint.getTextBounds( pf, 0, pf.length(), bounds );
		textX = failArea.left + (failArea.width() -  bounds.width())/2;
		textY = failArea.bottom -  ((failArea.height() -  bounds.height())/2);
		canvas.drawText( pf, textX, textY, paint);

		// One less than the number of points, which is the number of gaps between them; fewer than
		// two points returns before any line or title is drawn.
		final int MAX_RESULTS = results.length - 1;

		if( MAX_RESULTS <= 0 )
			return;
			
		// Draw the results
		//
		int xpos = left;
		int xrange = right - left;
		// Integer division, so for example an xrange of 803 with 4 gaps gives a delta of 200, and
		// the last point falls a few pixels short of right.
		int delta = xrange / MAX_RESULTS;

		// create a path for the lines
		Path path = new Path();

		for( int i=0; i<results.length; i++ )
		{
			xpos = left + (i*delta);
			// A score of 1 maps to top and 0 maps to bottom, so y grows downward as the score
			// falls.
			int ypos = (int)(bottom - (results[i] * (bottom - top)));

			// The first line starts a left bound
			if( i==0 ) 
			{
				// don't draw prior the the left edge
				if( xpos < left+4 )
					xpos = left+4;

				// The path is still empty here, so this relative move starts from the origin and
				// acts like an absolute moveTo.
				path.rMoveTo( xpos, ypos );
			}
			else
			{
				path.lineTo( xpos, ypos );
			}
		}
		canvas.drawPath( path, linePaint);

		// Now draw the chart title on the bottom
		//
		paint = new Paint();
		paint.setColor( Color.DKGRAY );
		paint.setTextSize( 36.0f );

		bounds = new Rect();
		// Title must be set before drawing; it is centered horizontally and placed one text height
		// above the sheet bottom.
		paint.getTextBounds( title, 0, title.length(), bounds );

		textX = (myWidth -  bounds.width())/2;  // center
		textY = sheetRect.bottom - bounds.height();
		canvas.drawText( title, textX, textY, paint);

		return;
	}

	/**
	 * Sets the results data.
	 * 
	 * @param results The results data.
	 */
	public void setResults( float[] results )
	{
		this.results = results;
	}
	
	/**
	 * Sets the chart title. 
	 * 
	 * @param title The title of the chart to be displayed.
	 */
	public void setTitle( String title )
	{
		this.title = title;
	}

}
