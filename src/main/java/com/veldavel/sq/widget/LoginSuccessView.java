/*
 * Shows a welcome banner with the user name over an activity, in a window added through
 * WindowManager; it slides down, waits, slides back up and removes itself. The public show stores
 * the callback, binds a Handler to the calling thread's looper and clears the switch-user flag,
 * then the private show inflates and adds the view and starts the reveal animation. When the
 * reveal ends, its listener posts the hide animation 1500 ms later, and the end of that animation
 * calls close() unless switch user was tapped. One shared instance keeps all this state, so each
 * show overwrites the view, window manager and callback left by the last one.
 */
package com.veldavel.sq.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.veldavel.sq.sdk.R;
import com.veldavel.sq.utils.ScreenUtils;
import com.veldavel.sq.utils.StringUtils;

import java.util.Objects;

public class LoginSuccessView {

    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static LoginSuccessView instance;

    private Activity mContext;
    private WindowManager mWindowManager;
    private OnMissCallBack mOnDismissCallback;
    private View welcomeView;
    private Handler mMainHandler;
    /**
     * Pixel height from ScreenUtils.dip2px(context, 50), set during show; the window is three
     * times this tall and both animations travel twice this distance.
     */
    private int tipsHeight;
    /**
     * Set by a switch-user tap so that the end of the hide animation skips close(); cleared on
     * each public show.
     */
    private boolean isClickSwitchUser = false;


    /**
     * Checks again under the class lock, so two threads making the first call concurrently still
     * create only one instance.
     */
    public static LoginSuccessView getInstance(){
        if (instance == null) {
            synchronized (LoginSuccessView.class) {
                if (instance == null) {
                    instance = new LoginSuccessView();
                }
            }
        }
        return instance;
    }

    /** 显示登录成功后提示 **/
    public void show(Activity context,String userName,OnMissCallBack mOnDismissCallbacks) {
        this.mContext = context;
        this.mOnDismissCallback = mOnDismissCallbacks;
        // requireNonNull throws NullPointerException when the calling thread has no looper, and
        // does so before anything is shown.
        mMainHandler = new Handler(Objects.requireNonNull(Looper.myLooper()));
        isClickSwitchUser = false;
        show(context,userName);
    }

    private void show(Activity context,String userName){
        // With a null activity nothing is added, but the callback and handler set by the public
        // show stay stored.
        if (context != null){
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            welcomeView = LayoutInflater.from(context).inflate(R.layout.view_welcome, null);
            // The name is displayed only after passing through StringUtils.hideStr.
            String mUserName = StringUtils.hideStr(userName);
            TextView tv_welcomeName = welcomeView.findViewById(R.id.tv_welcome_name);
            tv_welcomeName.setText(mUserName);
            TextView tv_switchUser = welcomeView.findViewById(R.id.tv_switch_user);
            tv_switchUser.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

            welcomeView.findViewById(R.id.tv_switch_user).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // Acts only when a callback exists; the flag is set first so the pending hide
                   // animation will not call close(), then the view is removed without
                   // onDismissCallbacks.
                   if(mOnDismissCallback != null){
                       isClickSwitchUser = true;
                       mOnDismissCallback.onClickSwitchUser();
                       clickSwitchClose();
                   }
                }
            });

            View relativeLayout = welcomeView.findViewById(R.id.fl_welcome);
            // Example: if dip2px returns 150, the window is 450 px tall and the banner starts 300
            // px above where it comes to rest.
            tipsHeight = ScreenUtils.dip2px(context, 50);
            // tipsHeight must already be set here, because getLayoutParams derives the window
            // height from it.
            mWindowManager.addView(welcomeView,getLayoutParams());

            // Slides from -2×tipsHeight to 0 over one second; setFillAfter keeps the banner at its
            // end position.
            Animation revealAni = new TranslateAnimation(0,0,-(tipsHeight*2),0);
            revealAni.setDuration(1000);
            revealAni.setFillAfter(true);
            setAniListener(revealAni,relativeLayout);
            relativeLayout.startAnimation(revealAni);
        }
    }
    /**
     * A window near the top and centred. Not-focusable and not-touch-modal send focus and touches
     * outside the banner to the windows behind it, and the screen stays on while it is shown.
     */
    private WindowManager.LayoutParams getLayoutParams(){
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // 设置window type
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = 3 * tipsHeight;
        params.format = PixelFormat.RGBA_8888;
        // 设置Window flag
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        params.gravity = Gravity.TOP|Gravity.CENTER;
        return params;
    }


    /** 设置动画效果 **/
    private void setAniListener(Animation animation, final View welcomeView){
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // welcomeView here is the animated fl_welcome child passed in, not the field. The
                // delayed hide is never cancelled, so it still runs after a switch-user tap has
                // removed the window.
                mMainHandler.postDelayed(() -> {
                    Animation downAni = new TranslateAnimation(0, 0, 0, -(tipsHeight * 2));
                    downAni.setDuration(500);
                    downAni.setFillAfter(true);
                    downAni.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Any exception thrown by close(), for example from removeView, is
                            // caught and printed so it does not escape the animation callback.
                            try {
                                //判断是否点击切换用户按钮，如果没点击，则移出欢迎页
                                if(!isClickSwitchUser){
                                    close();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    if (welcomeView != null) {
                        welcomeView.startAnimation(downAni);
                    }
                }, 1500);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /** 消失动画移除View **/
    public void close() {
        // All three must be set; nulling the view and window manager afterwards makes a second
        // call, or one after clickSwitchClose, do nothing, and the dismiss callback fires before
        // removal.
        if (mContext != null && mWindowManager != null && welcomeView != null) {
            if (mOnDismissCallback != null) {
                mOnDismissCallback.onDismissCallbacks();
            }
            mWindowManager.removeView(welcomeView);
            welcomeView = null;
            mWindowManager = null;
        }
    }

    /** 点击切换用户按钮时移除View **/
    public void clickSwitchClose() {
        // Removes the view like close() but does not call onDismissCallbacks.
        if (mContext != null && mWindowManager != null && welcomeView != null) {
            mWindowManager.removeView(welcomeView);
            welcomeView = null;
            mWindowManager = null;
        }
    }

    /** 消失后的回调 **/
    public interface OnMissCallBack {
        /** 消失时回调 **/
        void onDismissCallbacks();

        /** 点击切换用户时回调 **/
        void onClickSwitchUser();
    }


}
