/*
 * Gathers device, channel, IP, OS and app-name details once and keeps them in one shared object
 * that other code reads through getInstance. init must run with a Context before the fields are
 * read. Until then every field is null, and getNetworkType returns its failure text. init fills
 * the fields in a fixed order and then starts Analysis.
 */
package com.gallano.ljxzh5.mcfx.nearme.mi;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.gallano.ljxzh5.mcfx.nearme.mi.analysis.Analysis;
import com.gallano.ljxzh5.mcfx.nearme.mi.utils.ChannelUtil;
import com.gallano.ljxzh5.mcfx.nearme.mi.utils.IpUtils;
import com.gallano.ljxzh5.mcfx.nearme.mi.utils.LocalUtil;
import com.gallano.ljxzh5.mcfx.nearme.mi.utils.Logger;
import com.gallano.ljxzh5.mcfx.nearme.mi.utils.NetWorkUtils;

public class AppStaticData {

    public final static String TAG= AppStaticData.class.getName();

    public  String device_id,channel_id,device_type,ip,os_version;
    public Context context;
    public String gameName;


    public static AppStaticData getInstance(){

        return ourInstance;
    }

    /**
     * Created eagerly when the class loads, so getInstance never returns null, and the private
     * constructor stops other classes from making a second copy.
     */
    private static AppStaticData ourInstance = new AppStaticData();
    private AppStaticData(){
    }

    /**
     * 初始化数据
     * */
    public void init(Context context,String GameID,String app_key) {
        Logger.d(TAG+":开始初始化,game_id:"+GameID);
        this.context = context;
        device_id = LocalUtil.getAndroidId(context);
        Logger.d(TAG+":开始读取渠道名");
        // MainActivity later overwrites channel_id with the channel it reads using "xiaomiand" as
        // the second argument.
        channel_id = ChannelUtil.getChannel(context,"qq");
        Logger.d(TAG+":完成读取渠道名");
        ip = IpUtils.getIpAddressString();
        Log.e("MCSDK","getIpAddress:"+ip);
        os_version = Build.VERSION.RELEASE;
        device_type = Build.MODEL;
        gameName = LocalUtil.getAppName(context);

        Logger.d(TAG+":完成初始化");

        // Analysis is started only after every field above has been set.
        Analysis.getInstance().init();

    }



    /**
     * 获取网络类型
     */
    public String getNetworkType() {
        if(context == null){
            return "获取失败";
        }
        int type = NetWorkUtils.getAPNType(context);
        String typeName = "UNKNOWN";
        // Codes 0 to 4 each map to a name; any other code, for example 5, keeps the starting value
        // UNKNOWN.
        switch (type) {
            case 0:
                typeName = "UNKNOWN";
                break;
            case 1:
                typeName = "WIFI";
                break;
            case 2:
                typeName = "2G";
                break;
            case 3:
                typeName = "3G";
                break;
            case 4:
                typeName = "4G";
                break;
        }
        return typeName;
    }

    public String getGameName(){

        return gameName;

    }
}
