/*
 * Holds single sign-on settings in one shared instance: buildConfig pull-parses an XML stream and
 * stores the text of the sso-login and emm-package-name tags, which the getters then return. The
 * token is never read from the XML and is set only through setSSOtoken. Each getter returns null
 * until its value has been set.
 */
package com.lanretia.config.util;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 读取配置工具类
 */
public class EMMThirdpartyConfigUtil {
    private EMMThirdpartyConfigUtil(){
    }

    private static EMMThirdpartyConfigUtil configServerUtil = null;

    public static EMMThirdpartyConfigUtil getInstance(){
        if(configServerUtil == null){
            configServerUtil = new EMMThirdpartyConfigUtil();
        }
        return configServerUtil;
    }

    /**
     * Because the instance is shared, a field keeps its earlier value when a later buildConfig
     * call finds no matching tag; if a tag appears twice, the last one wins.
     */
    private String ssoLoginUrl;
    private String emmPackageName;
    private String ssotoken;

    public String getSSOtoken() {
        return ssotoken;
    }

    public void setSSOtoken(String ssotoken) {
        this.ssotoken = ssotoken;
    }

    public String getSSOLoginUrl(){
        return ssoLoginUrl;
    }

    public String getEmmPackageName(){
        return emmPackageName;
    }

    /**
     * Tag names are compared lower-cased, so case does not matter; the stream is closed on exit,
     * and a parse error leaves the values read so far in place.
     */
    public void buildConfig(InputStream inputStream){
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(inputStream, "UTF-8");

            int event = parser.getEventType();
            //读取XMl文件
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        Log.i("buildConfig", parser.getName());
                        if(parser.getName().toLowerCase().equals("sso-login")){
                            ssoLoginUrl = parser.nextText();
                        }
                        if(parser.getName().toLowerCase().equals("emm-package-name")){
                            emmPackageName = parser.nextText();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                event = parser.next();
            }
        } catch (XmlPullParserException e) {
            Log.e(toString(), "" + e.getDetail());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(toString(), "" + e.getMessage());
            e.printStackTrace();
        } finally{
            try {
                inputStream.close();
            } catch (IOException e) {
                Log.e(toString(), "" + e.getMessage());
                e.printStackTrace();
            }
        }
    }
}
