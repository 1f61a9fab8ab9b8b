/*
 * Turns one touch gesture into a report. ACTION_DOWN starts a record with screen and view
 * coordinates and a timestamp. ACTION_UP completes the same record with end points, duration,
 * distance, a call-stack string and a real-input check, then serializes it with Gson. Screen info
 * and four more properties are merged in before the JSON text goes to b's report method. The
 * record lives in a single static field shared by all callers, and every exception is swallowed.
 */
package com.zl.commom.utils;

import a.a.a.b.b;

import android.app.Activity;
import android.view.MotionEvent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zl.commom.bean.TouchEventData;
import com.zl.commom.bean.ViewSize;
import com.zl.commom.track.RealADType;

public class TouchEventCollection {

    /**
     * Written on DOWN and read on UP. It is not cleared after a report, so an UP with no new DOWN
     * reuses the previous down values.
     */
    private static TouchEventData data;



    public static void dispatchTouchEventCollection(final Activity activity,final RealADType adType, MotionEvent event, ViewSize viewSize){

        try{
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                data =  new TouchEventData();
                data.downX = event.getRawX();
                data.downY = event.getRawY();

                data.downViewX = event.getX();
                data.downViewY = event.getY();

                data.downTime = System.currentTimeMillis(); //ms

                data.ifTouchable = "0"; //是否前台可点击
            }else if(event.getAction() == MotionEvent.ACTION_UP) {

                // An UP with no DOWN seen since the class was loaded has nothing to complete, so
                // it is dropped.
                if(data == null){
                    return;
                }

                data.upX = event.getRawX();
                data.upY = event.getRawY();

                data.upViewX = event.getX();
                data.upViewY = event.getY();

                data.upTime = System.currentTimeMillis();   //ms

                // 二者间的时间间隔
                data.clkDownUpInterval = data.upTime - data.downTime;

                // 二者间的距离
                data.clkDownUpDist = Math.sqrt(Math.pow(data.upX - data.downX, 2) + Math.pow(data.upY - data.downY, 2));

                // 调用栈
                data.stackData = getStackTrace();

                data.ifTouchable = "1"; //是否前台可点击

                // 是否正常点击
                data.ifNormalClk = isNormalClick() ? "1" : "0";

                if(viewSize != null){
                    data.viewX =  viewSize.x;
                    data.viewY =  viewSize.y;
                    data.viewWidth =  viewSize.width;
                    data.viewHeight =  viewSize.height;
                }

                // Each serialized field of the record becomes a JSON property, and a screen key
                // with the same name replaces it in the loop below.
                JsonObject jsonObject = new Gson().toJsonTree(data).getAsJsonObject();

                // 合并屏幕信息
                JsonObject screenJson = OtherUtil.getInstance().getScreenInfo(activity);
                if(screenJson != null) {
                    for (String key : screenJson.keySet()) {
                        jsonObject.add(key, screenJson.get(key));
                    }
                }

                b tracker = b.getInstance();
                if(jsonObject == null){
                    return;
                }
                try {
                    jsonObject.addProperty("eventType", b.EVENT_TYPE_TOUCH);
                    jsonObject.addProperty("logType", tracker.logPlatform);
                    jsonObject.addProperty("adType", adType.name());
                    jsonObject.addProperty("oaid", tracker.oaid);
                    tracker.report(jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }catch (Exception e){
        }

    }

    // 拼接调用栈（从栈底开始，最多49层）
    private static String getStackTrace(){
        String stack = "";

        try {
            // The Throwable is created here, so element 0 is this method and element 1 is
            // dispatchTouchEventCollection.
            Throwable ex = new Throwable();
            StackTraceElement[] stackElements = ex.getStackTrace();

            if(stackElements == null){
                return "";
            }

            StringBuilder sb = new StringBuilder();
            // Walks inward from the outermost frame and skips element 0; with 60 frames, i runs
            // from 59 down to 11. A comma follows every entry except index 1, so a list cut off at
            // 49 entries ends with a comma.
            for (int i = stackElements.length - 1; i > 0 && i > stackElements.length - 50; i--) {
                StackTraceElement  element= stackElements[i];
                if(element != null){
                    String className = element.getClassName();
                    String methodName = element.getMethodName();

                    sb.append(className).append(".").append(methodName);
                    if(i > 1){
                        sb.append(",");
                    }
                }
            }

            if(sb != null){
                stack  = sb.toString();
            }

        } catch (Throwable e) {
            return "";
        }

        return stack;
    }

    //判断是否通过launcher activity启动的app,或dialog
    private static boolean isNormalClick(){

        // Bit 1 marks an ActivityThread.main frame and bit 2 an
        // InputEventReceiver.dispatchInputEvent frame. The result is true only when both are on
        // the stack, meaning the touch came through the framework's input dispatch on the main
        // thread.
        int type = 0x0000;


        try {

            boolean ret = false;
            Throwable ex = new Throwable();
            StackTraceElement[] stackElements = ex.getStackTrace();

            if(stackElements == null){
                return false;
            }

            // The bits are ORed, so the order of the two frames does not matter, and the loop
            // stops as soon as both are found.
            for (int i = stackElements.length - 1; i > 0; i--) {

                StackTraceElement  element= stackElements[i];
                if(element != null){
                    String className = element.getClassName();
                    String methodName = element.getMethodName();

                    if(className.equals("android.app.ActivityThread") && methodName.equals("main") ){
                        type |= 0x0001;
                    }else if(className.equals("android.view.InputEventReceiver") && methodName.equals("dispatchInputEvent") ){
                        type |= 0x0002;
                    }

                    // 找到
                    if(type == 0x0003){
                        ret = true;
                        break;
                    }
                }
            }

            return ret;

        } catch (Throwable e) {
            return false;
        }

    }

}
