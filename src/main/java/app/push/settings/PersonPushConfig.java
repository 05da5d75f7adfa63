/*
 * Keeps one shared, lazily created instance that reads and writes the person_push flag through
 * PrefsHelper.
 */
package app.push.settings;

import app.common.util.PrefsHelper;

public class PersonPushConfig {
    /**
     * volatile ensures threads that skip the synchronized block see a fully built object.
     */
    public static volatile PersonPushConfig instance = null ;
    public static PersonPushConfig getInstance(){
        if (null == instance){
            synchronized (PersonPushConfig.class){
                if (null == instance){
                    instance = new PersonPushConfig ();
                }
            }
        }
        return instance ;
    }

    public void setPersonPush(boolean isPersonPush){  // 设置是否接收个人推送
        PrefsHelper.putBoolean("person_push",isPersonPush) ;
    }

    public boolean isPersonPush(){      // 是否接收个人推送
        return PrefsHelper.getBoolean("person_push") ;
    }
}
