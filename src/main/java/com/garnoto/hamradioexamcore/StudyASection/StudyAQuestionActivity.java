/*
 * Steps through a list of question codes passed in by the intent, showing one question at a time
 * with its figure and four answers, the correct one drawn with its own background. Lifting a
 * finger on the correct answer raises currentIndex and fades the question out. When the fade-out
 * ends, onAnimationEnd either loads the next question through m_store and fades it in, or closes
 * the screen after the last one. The fades also gate input: a touch is ignored while fadeOut is
 * the container's animation. Every question is read through the shared m_store.questionCursor
 * after m_store.openQuestion.
 */
package com.garnoto.hamradioexamcore.StudyASection;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garnoto.hamradioexamcore.BaseClasses.Activities.AmateurRadioExamAdActivity;
import com.garnoto.hamradioexamextra.R;

import java.util.ArrayList;

public class StudyAQuestionActivity extends AmateurRadioExamAdActivity implements Animation.AnimationListener {

	/**
	 * Filled from the extra set by the group list. questionCount is its size, and currentIndex is
	 * the zero-based position in it.
	 */
	public ArrayList questionCodes;
	public int questionCount = 0;
	public int currentIndex;
	public AlphaAnimation fadeIn;
	public AlphaAnimation fadeOut;
	public ScrollView scroller;
	public RelativeLayout questionContainer;
	
	/**
	 * Receives every touch phase on an answer and always returns true. Consuming ACTION_DOWN is
	 * what lets the view receive the later ACTION_UP.
	 */
	public boolean onAnswerTouch(int action, int index, int viewId) {
		boolean result = true;
		
		switch(action) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			// Only a lift on the correct answer advances; a wrong answer does nothing, so the user
			// must find the marked one. A lift during the fade-out is ignored, so none is skipped.
			if (m_store.questionCursor.correctIndex == index && questionContainer.getAnimation() != fadeOut) {
				// currentIndex is raised before the fade starts, so onAnimationEnd shows the next
				// question.
				currentIndex++;
				questionContainer.startAnimation(fadeOut);
			}
			break;
		}
		
		return result;
	}
	
	/**
	 * Fills the screen for the question at currentIndex. It scrolls back to the top, opens the
	 * code in m_store, then writes the progress, text, figure and four answers from
	 * m_store.questionCursor.
	 */
	public void showQuestion(int questionIndex) {
		scroller.scrollTo(0, 0);
		
		String code = (String)questionCodes.get(currentIndex);
		m_store.openQuestion(code);
		
		// progress
        TextView txtBox = (TextView)StudyAQuestionActivity.this.findViewById(R.id.progress_txt);
        // Shown one-based: with currentIndex 0 and 12 codes the text is "Question 1 of 12".
        String codeAndBody = String.format("Question %d of %d", currentIndex + 1, questionCount);
        txtBox.setText(codeAndBody);
		
		// code and body
        txtBox = (TextView)StudyAQuestionActivity.this.findViewById(R.id.question_txt);
        codeAndBody = String.format("%s - %s", 
        			m_store.questionCursor.code,
        			m_store.questionCursor.body);
        txtBox.setText(codeAndBody);
        
		// figure
        String bitmapName = m_store.questionCursor.figureName;
        if ((bitmapName != null) && (bitmapName.length() > 0)) {
            String path = getFilesDir().getPath();
            // Rebuilds the files directory from its parent: for a path /a/b/files, trimming at the
            // last slash gives /a/b, and appending gives /a/b/files again. The figure name is
            // tried with .png first, then .jpg.
            int trimIndex = path.lastIndexOf("/");
            path = path.substring(0, trimIndex);
            path = path + "/files";
        	Bitmap bmp = BitmapFactory.decodeFile(path + "/" + bitmapName + ".png");
            // decodeFile returns null when the file is missing or can't be decoded. If both tries
            // fail, the image view is given null and shows nothing.
            if (bmp == null) {
            	bmp = BitmapFactory.decodeFile(path + "/" + bitmapName + ".jpg");
            }
    		ImageView imageBox = (ImageView)findViewById(R.id.question_figure);
    		imageBox.setScaleType(ImageView.ScaleType.FIT_CENTER);
    		imageBox.setImageBitmap(bmp);
        } else {
        	ImageView imageBox = (ImageView)findViewById(R.id.question_figure);
    		// Clears any figure left from the previous question, since the same view is reused.
    		imageBox.setImageDrawable(null);
        }
        
		// answer 1
        m_store.questionCursor.answerCursor.moveToAnswer(0);
        String designatorAndBody = String.format("%s) %s", m_store.questionCursor.answerCursor.designator,
        												   m_store.questionCursor.answerCursor.body);
        txtBox = (TextView)StudyAQuestionActivity.this.findViewById(R.id.answer1_txt);
        txtBox.setText(designatorAndBody);
        if (m_store.questionCursor.correctIndex == 0 ) {
        	txtBox.setBackgroundResource(R.drawable.question_answer_correct_txt_background);
        } else {
        	txtBox.setBackgroundResource(R.drawable.question_answer_txt_background);
        }
        
		// answer 2
        m_store.questionCursor.answerCursor.moveToAnswer(1);
        designatorAndBody = String.format("%s) %s", m_store.questionCursor.answerCursor.designator,
        												   m_store.questionCursor.answerCursor.body);
        txtBox = (TextView)StudyAQuestionActivity.this.findViewById(R.id.answer2_txt);
        txtBox.setText(designatorAndBody);
        if (m_store.questionCursor.correctIndex == 1 ) {
        	txtBox.setBackgroundResource(R.drawable.question_answer_correct_txt_background);
        } else {
        	txtBox.setBackgroundResource(R.drawable.question_answer_txt_background);
        }
        
		// answer 3
        m_store.questionCursor.answerCursor.moveToAnswer(2);
        designatorAndBody = String.format("%s) %s", m_store.questionCursor.answerCursor.designator,
        												   m_store.questionCursor.answerCursor.body);
        txtBox = (TextView)StudyAQuestionActivity.this.findViewById(R.id.answer3_txt);
        txtBox.setText(designatorAndBody);
        if (m_store.questionCursor.correctIndex == 2 ) {
        	txtBox.setBackgroundResource(R.drawable.question_answer_correct_txt_background);
        } else {
        	txtBox.setBackgroundResource(R.drawable.question_answer_txt_background);
        }
        
		// answer 4
        m_store.questionCursor.answerCursor.moveToAnswer(3);
        designatorAndBody = String.format("%s) %s", m_store.questionCursor.answerCursor.designator,
        												   m_store.questionCursor.answerCursor.body);
        txtBox = (TextView)StudyAQuestionActivity.this.findViewById(R.id.answer4_txt);
        txtBox.setText(designatorAndBody);
        if (m_store.questionCursor.correctIndex == 3 ) {
        	txtBox.setBackgroundResource(R.drawable.question_answer_correct_txt_background);
        } else {
        	txtBox.setBackgroundResource(R.drawable.question_answer_txt_background);
        }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreateWithLayout(savedInstanceState, 
				R.layout.study_a_section, 
				R.id.mymainlayout, 
				R.id.content_container);

		Intent intent = getIntent();
		questionCodes = intent.getStringArrayListExtra("com.garnoto.app.AmateurRadioExam.StudyASection.questionCodeList");
		questionCount = questionCodes.size();
		getLastNonConfigurationInstance();

		currentIndex = 0;

		// animation to show questions
		fadeIn = new AlphaAnimation(0.0f, 1.0f);
		fadeIn.setDuration(500L);
		// Fill-after keeps the final alpha: after fadeOut the container stays invisible until
		// fadeIn starts, and after fadeIn it stays fully shown.
		fadeIn.setFillAfter(true);
		fadeIn.setAnimationListener(this);

		// animation to move to next question
		fadeOut = new AlphaAnimation(1.0f, 0.0f);
		// The fade-out takes 1000 ms and the fade-in 500 ms, so about a second and a half passes
		// from a correct tap to the next question fully shown.
		fadeOut.setDuration(1000L);
		fadeOut.setFillAfter(true);
		fadeOut.setAnimationListener(this);
		
		scroller = (ScrollView)findViewById(R.id.scroller);
		
		// answer 1
        TextView textBox = (TextView)findViewById(R.id.answer1_txt);
        textBox.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Each slot passes its own fixed index, which onAnswerTouch compares with
				// correctIndex.
				return onAnswerTouch(event.getAction(), 0, R.id.answer1_txt);
			}
		});

		// answer 2
        textBox = (TextView)findViewById(R.id.answer2_txt);
        textBox.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return onAnswerTouch(event.getAction(), 1, R.id.answer2_txt);
			}
		});

		// answer 3
        textBox = (TextView)findViewById(R.id.answer3_txt);
        textBox.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return onAnswerTouch(event.getAction(), 2, R.id.answer3_txt);
			}
		});

		// answer 4
        textBox = (TextView)findViewById(R.id.answer4_txt);
        textBox.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return onAnswerTouch(event.getAction(), 3, R.id.answer4_txt);
			}
		});
		
		// previous button
        textBox = (TextView)findViewById(R.id.nav_prev_txt);
        // Navigation buttons are hidden, so the only way forward is to touch the correct answer.
        textBox.setVisibility(View.GONE);
        
        // next button
        textBox = (TextView)findViewById(R.id.nav_next_txt);
        textBox.setVisibility(View.GONE);
        
		// container for question animation
        questionContainer = (RelativeLayout)findViewById(R.id.question_container);

        // show the first question in the list
        this.showQuestion(currentIndex);
	}


	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	public void onAnimationEnd(Animation animation) {
		// The end of fadeIn needs no action; only the end of fadeOut moves on.
		if (animation == fadeOut) {
			// With 3 codes, the correct tap on the third question makes currentIndex 3. Then 3 < 3
			// fails, and the activity finishes instead of loading another question.
			if (currentIndex < questionCount) {
				showQuestion(currentIndex);
				questionContainer.startAnimation(fadeIn);
			} else {
				finish();
			}
		}
	}


	@Override
	public void onAnimationRepeat(Animation animation) {
	}


	@Override
	public void onAnimationStart(Animation animation) {
	}


}
