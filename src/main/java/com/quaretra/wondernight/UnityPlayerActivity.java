/*
 * Hosts the Unity player full-screen and forwards every lifecycle, configuration, focus, memory,
 * key and touch event to it. onCreate sets up, in order, the static SUPActivity handle, the start
 * time, the JSON and preference helpers, a first-launch flag in AppStatus, and then the analytics,
 * attribution, ads, review, game and purchase program objects. Other code reaches those objects
 * through SUPActivity. Pausing follows two exclusive paths: onStop/onStart when resizable windows
 * are allowed, otherwise onPause/onResume.
 */
package com.quaretra.wondernight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.MultiWindowSupport;
import com.unity3d.player.UnityPlayer;
import com.xc.middleware.kit.JsonKit;
import com.xc.middleware.kit.PreferencesKit;
import com.xc.middleware.program.Program_Adjust;
import com.xc.middleware.program.Program_Ads;
import com.xc.middleware.program.Program_Af;
import com.xc.middleware.program.Program_Game;
import com.xc.middleware.program.Program_Iap;
import com.xc.middleware.program.Program_JtTapDB;
import com.xc.middleware.program.Program_JtUMeng;
import com.xc.middleware.program.Program_ReviewApi;
import com.xc.middleware.singleton.FaceBookSingleton;
import com.xc.middleware.status.AppStatus;

/**
 * Implements IUnityPlayerLifecycleEvents so the player, built with this as its listener, calls
 * back onUnityPlayerUnloaded and onUnityPlayerQuitted.
 */
public class UnityPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents{
  
    /**
     * Static handle set in onCreate and null before it; AdjustAttendant reads goAdjustSDK through
     * it.
     */
    public static UnityPlayerActivity SUPActivity;

    /**
     * Microseconds since the epoch, captured once in onCreate.
     */
    private Long appStartupTime;
    private Activity currActivity;
    private Context currAtivityContext;
    protected UnityPlayer mUnityPlayer;

    /**
     * Public so other code can reach the programs; all stay null until onCreate builds them.
     */
    public Program_Adjust goAdjustSDK;
    public Program_Af goAfSDK;
    public Program_Ads goAdsSDK;
    public Program_Game goUnitySDK;
    public Program_Iap goIapSDK;
    public Program_JtTapDB goStatTapDBSDK;
    public Program_JtUMeng goStatUMengSDK;
    public Program_ReviewApi goReviewApiSDK;

    private boolean KZ_isLog = false;
    /**
     * Writes only while KZ_isLog is true, which is false as declared.
     */
    public void KZLog(String KZ_Tag,String KZ_String)
    {
        if(KZ_isLog)
        {
            Log.d(KZ_Tag,KZ_String);
        }
    }

  
  //------------------------------------------------------------------------------------------------------
    //Java主动调用C#代码。接口实现。
  public static void UnitySendMessage(final String method_name, final String parameter)
  {
      UnityPlayer.currentActivity.runOnUiThread(new Runnable()
      {
          @Override
          public void run()
          {
              UnityPlayer.UnitySendMessage("[Channel]", method_name, parameter);
          }
      });
  }
    
    public Program_Game GetGameSDK()
    {
        return goUnitySDK;
    }

    public Program_Iap GetIapSDK()
    {
        return goIapSDK;
    }
    
    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
    // ACTION_MULTIPLE events do not pass through onKeyDown or onKeyUp, so they are handed to Unity
    // here; all other key events take the normal path.
    if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
        return mUnityPlayer.injectEvent(event);

    return super.dispatchKeyEvent(event);
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
    super.onConfigurationChanged(newConfig);
    mUnityPlayer.configurationChanged(newConfig);
    }

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        // Must run before setContentView, because window features cannot be requested once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
        // A second launch while a Unity player already owns an activity closes itself without
        // building another player, so mUnityPlayer stays null for this instance.
        if(UnityPlayer.currentActivity != null)
        {
            finish();
            return;
        }

        // The hook returns the extra unchanged unless a subclass overrides it; writing it back
        // makes the player read the adjusted value from the intent.
        String unityCommandLineArguments = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", unityCommandLineArguments);

        // The second argument registers this activity for the unload and quit callbacks.
        mUnityPlayer = new UnityPlayer(this, this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        
        {
            //其他开启功能的代码

//--------------------------------------------------------------------------------------------------
            //SUP赋予参数
            SUPActivity = this;
            // Milliseconds times 1000 give microseconds; for example, 1,500 ms becomes 1,500,000.
            appStartupTime = System.currentTimeMillis()*1000;
            currActivity = this;
            currAtivityContext = this;
//--------------------------------------------------------------------------------------------------
            //保存功能
            JsonKit.Init();
            PreferencesKit.Init();
            boolean IsNew = PreferencesKit.ReadBool("IsNot_NewUser");
            // On the first launch the flag reads false, so the user is marked new and the flag is
            // stored as true. Every later launch reads true and marks the user as not new.
            if(IsNew)
            {
                AppStatus.IsNewUser = false;
            }
            else
            {
                AppStatus.IsNewUser = true;
                PreferencesKit.WriteBool("IsNot_NewUser",true);
            }

//--------------------------------------------------------------------------------------------------
            //各种SDK模块实现
            goStatUMengSDK = new Program_JtUMeng();
            goStatUMengSDK.Init(this);

            goStatTapDBSDK = new Program_JtTapDB();
            goStatTapDBSDK.Init(this);

            goAdjustSDK = new Program_Adjust();
            goAdjustSDK.Init(this);

            goAfSDK = new Program_Af();
            goAfSDK.Init(this);

            goAdsSDK = new Program_Ads();
            goAdsSDK.Init(this);

            goReviewApiSDK = new Program_ReviewApi();
            goReviewApiSDK.init(this,currAtivityContext);

            goUnitySDK = new Program_Game();
            goUnitySDK.Init(SUPActivity, goStatUMengSDK, goStatTapDBSDK, goAdjustSDK,goAfSDK,goAdsSDK,goReviewApiSDK);

            goIapSDK = new Program_Iap();
            goIapSDK.Init(this);

            FaceBookSingleton.getInstance().InitApplicationFaceBook(getApplication());
        }
    }

    @Override protected void onDestroy()
    {
        // IAP is disposed and nulled before the player is destroyed. The null checks cover a
        // duplicate instance that finished in onCreate before any of these were created.
        if(goIapSDK != null)
        {
            goIapSDK.DisposeIAP();
            goIapSDK = null;
        }
        if(mUnityPlayer != null)
            mUnityPlayer.destroy();
        super.onDestroy();
    }

    @Override public void onUnityPlayerUnloaded()
    {
        // Unloading only sends the task to the background; the activity and process stay alive.
        moveTaskToBack(true);
    }

    @Override public void onUnityPlayerQuitted()
    {
        // Quitting ends the whole process immediately, without going through the normal finish
        // path.
        Process.killProcess(Process.myPid());
    }

    @Override protected void onNewIntent(Intent intent)
    {
        // To support deep linking, we need to make sure that the client can get access to
        // the last sent intent. The clients access this through a JNI api that allows them
        // to get the intent set on launch. To update that after launch we have to manually
        // replace the intent with the one caught here.
        setIntent(intent);
        // Lets the player see the new intent as well as the activity.
        mUnityPlayer.newIntent(intent);
    }

    @Override protected void onStop()
    {
    super.onStop();

    // In resizable-window mode, pausing is tied to visibility (stop/start) and not to focus, so
    // the game keeps running while visible beside another app.
    if (!MultiWindowSupport.getAllowResizableWindow(this))
    return;

    mUnityPlayer.pause();
    }

    @Override protected void onStart()
    {
    super.onStart();

    if (!MultiWindowSupport.getAllowResizableWindow(this))
        return;

    mUnityPlayer.resume();
    // Focus is reported explicitly after resuming in this mode.
    onWindowFocusChanged(true);
    }

    @Override protected void onPause()
    {
    super.onPause();

    // Skipped in resizable mode so the player is paused only once per cycle, by onStop.
    if (MultiWindowSupport.getAllowResizableWindow(this))
        return;

    mUnityPlayer.pause();
    }

    @Override protected void onResume()
    {
    super.onResume();

    if (MultiWindowSupport.getAllowResizableWindow(this))
        return;

    mUnityPlayer.resume();
    }

    @Override public void onLowMemory()
    {
    super.onLowMemory();
    mUnityPlayer.lowMemory();
    }

    @Override public void onTrimMemory(int level)
    {
    super.onTrimMemory(level);
    // Only the critical trim level is treated as low memory for the player.
    if (level == TRIM_MEMORY_RUNNING_CRITICAL)
    {
        mUnityPlayer.lowMemory();
    }
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
    super.onWindowFocusChanged(hasFocus);
    mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    // Super is not called; Unity's return value alone decides whether the event is consumed.
    return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event)
    {
    return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onTouchEvent(MotionEvent event)
    {
    return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onGenericMotionEvent(MotionEvent event)
    {
    return mUnityPlayer.injectEvent(event);
    }

    /**
     * Overridable hook for the Unity command-line string; returns it as given, including null.
     */
    protected String updateUnityCommandLineArguments(String cmdLine)
    {
    return cmdLine;
    }
}
