/*
 * Screen shown while waiting for the verification SMS; it plays the frame animation from the
 * layout's image view and offers a link to type the code by hand. onCreateView inflates the layout
 * and hands the link click to the hosting RegistrationActivity. onActivityCreated, which runs
 * after it, starts the animation, and onDestroy stops it.
 */
package com.melrador.operator.internals.registration.ui;

import android.app.Fragment;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrador.operator.R;
import com.melrador.operator.internals.helpers.logger.Logger;

public class RegistrationFragment_Screen4_WaitingForSMS extends Fragment
{
    private static String TAG = RegistrationFragment_Screen4_WaitingForSMS.class.getSimpleName(); //class name for debugging
    private RegistrationActivity m_RegistrationActivity;
    private ImageView m_WelcomeAnimationImageView;
    LayoutInflater m_LayoutInflater;
    ViewGroup m_ContainerViewGroup;
    /**
     * Kept so onActivityCreated can find the animation view after onCreateView has returned.
     */
    View m_RootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        Logger.i(TAG, "OnCreateView Started");
        m_RegistrationActivity = (RegistrationActivity)getActivity();
        m_LayoutInflater = inflater;
        m_ContainerViewGroup = container;
        // inflate the layout for this fragment
        m_RootView = inflater.inflate(R.layout.registration_activity_screen4_waiting_for_sms, container, false);
        TextView problemTextView = (TextView)m_RootView.findViewById(R.id.btnProblem);
        problemTextView.setOnClickListener(new View.OnClickListener()
        {
            //Skip Button click:
            public void onClick(View v)
            {
                Logger.i(TAG, "skipVerifyButton_Click Started");
                //Goto Manually Insert Code fragment:
                m_RegistrationActivity.ShowFragment_ManuallyInsertCode();
                Logger.i(TAG, "skipVerifyButton_Click Finished");
            }
        });

        Logger.i(TAG, "OnCreateView Finished");

        return m_RootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        m_WelcomeAnimationImageView = (ImageView) m_RootView.findViewById(R.id.registration_welcome_animation_image_view);
        // The cast requires the image view's drawable to be an AnimationDrawable.
        AnimationDrawable frameAnimation = (AnimationDrawable) m_WelcomeAnimationImageView.getDrawable();
        frameAnimation.setCallback(m_WelcomeAnimationImageView);
        // Making it visible with restart true resets it to the first frame, so start() always
        // plays from the beginning.
        frameAnimation.setVisible(true, true);
        frameAnimation.start();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Null if onActivityCreated never ran, in which case there is no animation to stop.
        if (null != m_WelcomeAnimationImageView)
        {
            // stop the frame animation of the image view
            AnimationDrawable frameAnimation = (AnimationDrawable) m_WelcomeAnimationImageView.getDrawable();
            if (null != frameAnimation)
                frameAnimation.stop();
        }
    }
}
