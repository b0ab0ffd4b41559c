/*
 * Parses configuration XML streams with an Android pull parser and turns them into stored
 * settings. buildConfig walks the server tags and, for each one, prefers a value already stored
 * through EMMConfig over the tag text. It copies the result into the shared ServerConfig singleton
 * and persists any value taken from the XML. buildModuleConfig collects the item and menu tags of
 * three menu sections into EMMBaseConfig objects; at each section's end tag, list2Json serializes
 * them into a JSON array that is saved through ConfigInfoUtils under the section's lowercase tag
 * name. Both methods close the given stream when they finish, even after a parse error.
 */
package com.lanretia.config.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.lanretia.config.EMMConfig;
import com.lanretia.config.entity.EMMBaseConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 读取配置工具类
 */
public class EMMServerConfigUtil {
    private EMMServerConfigUtil() {
    }

    private static EMMServerConfigUtil configServerUtil = null;

    /**
     * Returns the one shared instance and creates it on the first call; all parsing state lives in
     * method locals, so nothing carries over between calls.
     */
    public static EMMServerConfigUtil getInst() {
        if (configServerUtil == null) {
            configServerUtil = new EMMServerConfigUtil();
        }
        return configServerUtil;
    }

    public void buildConfig(Context context, InputStream inputStream) {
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
                        // Tag names are lower-cased before comparison, so matching ignores case;
                        // emm-agentname is the only server tag taken straight from the XML each
                        // time, with no stored override.
                        if (parser.getName().toLowerCase().equals("emm-agentname")) {
                            // nextText reads the element's text and leaves the parser on its end
                            // tag, so the later checks in this branch see the same name and cannot
                            // match again; an element holding child tags makes nextText throw,
                            // which ends the whole parse through the catch below.
                            ServerConfig.getInstance().emmAgent = parser.nextText();
                        }
                        if (parser.getName().toLowerCase().equals("emm-serverhost")) {
                            String emmServerConfig = EMMConfig.getConfig(context, "serverip");
                            // When a stored value exists, nextText is not called; the parser stays
                            // on the start tag, and the next() call at the loop's end steps into
                            // the element's text, which the switch ignores.
                            if (!TextUtils.isEmpty(emmServerConfig)) {
                                ServerConfig.getInstance().emmServer = emmServerConfig;
                            } else {
                                ServerConfig.getInstance().emmServer = parser.nextText();
                                // Saving the XML value means later runs take the stored branch
                                // above for this key.
                                EMMConfig.saveConfig(context, "serverip", ServerConfig.getInstance().emmServer);
                            }
                        }
                        if (parser.getName().toLowerCase().equals("emm-apiport")) {
                            String emmServerConfig = EMMConfig.getConfig(context, "serverport");
                            if (!TextUtils.isEmpty(emmServerConfig)) {
                                ServerConfig.getInstance().emmApiPort = emmServerConfig;
                            } else {
                                ServerConfig.getInstance().emmApiPort = parser.nextText();
                                EMMConfig.saveConfig(context, "serverport", ServerConfig.getInstance().emmApiPort);
                            }
                        }
                        if (parser.getName().toLowerCase().equals("emm-mdmservice-port")) {
                            String emmServerConfig = EMMConfig.getConfig(context, "mdmserverport");
                            if (!TextUtils.isEmpty(emmServerConfig)) {
                                ServerConfig.getInstance().emmMDMPort = emmServerConfig;
                            } else {
                                ServerConfig.getInstance().emmMDMPort = parser.nextText();
                                EMMConfig.saveConfig(context, "mdmserverport", ServerConfig.getInstance().emmMDMPort);
                            }
                        }
                        if (parser.getName().toLowerCase().equals("emm-gateway-http-port")) {
                            String emmServerConfig = EMMConfig.getConfig(context, "gateway_server_port");
                            if (!TextUtils.isEmpty(emmServerConfig)) {
                                ServerConfig.getInstance().emmGatewayPort = emmServerConfig;
                            } else {
                                ServerConfig.getInstance().emmGatewayPort = parser.nextText();
                                EMMConfig.saveConfig(context, "gateway_server_port", ServerConfig.getInstance().emmGatewayPort);
                            }
                        }
                        if (parser.getName().toLowerCase().equals("emm-gateway-socket-port")) {
                            String emmServerConfig = EMMConfig.getConfig(context, "socket_server_port");
                            if (!TextUtils.isEmpty(emmServerConfig)) {
                                ServerConfig.getInstance().emmPorxySocketPort = emmServerConfig;
                            } else {
                                ServerConfig.getInstance().emmPorxySocketPort = parser.nextText();
                                EMMConfig.saveConfig(context, "socket_server_port", ServerConfig.getInstance().emmPorxySocketPort);
                            }
                        }
                        if (parser.getName().toLowerCase().equals("emm-tunnel-host")) {
                            String emmServerConfig = EMMConfig.getConfig(context, "tunnel_server_ip");
                            if (!TextUtils.isEmpty(emmServerConfig)) {
                                ServerConfig.getInstance().emmTunnelHost = emmServerConfig;
                            } else {
                                ServerConfig.getInstance().emmTunnelHost = parser.nextText();
                                EMMConfig.saveConfig(context, "tunnel_server_ip", ServerConfig.getInstance().emmTunnelHost);
                            }
                        }
                        if (parser.getName().toLowerCase().equals("emm-tunnel-port")) {
                            String emmServerConfig = EMMConfig.getConfig(context, "tunnel_server_port");
                            if (!TextUtils.isEmpty(emmServerConfig)) {
                                ServerConfig.getInstance().emmTunnelPort = emmServerConfig;
                            } else {
                                ServerConfig.getInstance().emmTunnelPort = parser.nextText();
                                EMMConfig.saveConfig(context, "tunnel_server_port", ServerConfig.getInstance().emmTunnelPort);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                // The loop advances once per pass; after a nextText call, this step moves past the
                // element's end tag.
                event = parser.next();
            }
        } catch (XmlPullParserException e) {
            // A parse error stops reading; ServerConfig keeps the fields already set from earlier
            // tags, and the rest keep their previous values.
            Log.e(toString(), "" + e.getDetail());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(toString(), "" + e.getMessage());
            e.printStackTrace();
        } finally {
            // The stream is closed here on every path, so callers must not reuse it after this
            // method returns.
            try {
                inputStream.close();
            } catch (IOException e) {
                Log.e(toString(), "" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Assumes the sections are not nested: each section start empties the one shared list, and the
     * end tag saves that list using the isModule flag of the most recently started section.
     */
    public void buildModuleConfig(Context context, InputStream inputStream) {
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(inputStream, "UTF-8");
            int event = parser.getEventType();
            // Stays null until the first section start tag, so item or menu tags that come before
            // any section are ignored.
            List<EMMBaseConfig> mBaseConfigList = null;

            // True inside modules, whose items carry title, icon and color attributes; false in
            // the two menu sections, whose items carry a single icon attribute.
            boolean isModule = false;
            //读取XMl文件
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        Log.i("buildConfig", parser.getName());

                        // The modules section also starts from an empty list, so only its own
                        // items are saved with it.
                        if (parser.getName().toLowerCase().equals("modules")) {
                            if (null == mBaseConfigList) {
                                mBaseConfigList = new ArrayList<>();
                            }
                            mBaseConfigList.clear();
                            isModule = true;
                        }

                        // The security and settings menus reset the list in the same way, but
                        // switch to the single-icon item format.
                        if (parser.getName().toLowerCase().equals("emm-securitymenu")) {
                            if (null == mBaseConfigList) {
                                mBaseConfigList = new ArrayList<>();
                            }
                            mBaseConfigList.clear();
                            isModule = false;
                        }

                        if (parser.getName().toLowerCase().equals("emm-setteingsmenu")) {
                            if (null == mBaseConfigList) {
                                mBaseConfigList = new ArrayList<>();
                            }
                            mBaseConfigList.clear();
                            isModule = false;
                        }

                        // Both item and menu tags become entries. Entries that appear after a
                        // section's end tag stay in the list until the next section start clears
                        // them, or are never saved if no section follows.
                        if (parser.getName().toLowerCase().equals("item") || parser.getName().toLowerCase().equals("menu")) {
                            if (null != mBaseConfigList) {
                                EMMBaseConfig baseConfig = new EMMBaseConfig();
                                // getAttributeValue returns null for an absent attribute, and
                                // StringBuffer.append later writes that null as the text null
                                // inside quotes in the JSON.
                                if (isModule) {
                                    String topTitle = parser.getAttributeValue(null, "topTitle");
                                    String norIcon = parser.getAttributeValue(null, "norIcon");
                                    String selIcon = parser.getAttributeValue(null, "selIcon");
                                    String norTextColor = parser.getAttributeValue(null, "norTextColor");
                                    String sellTextColor = parser.getAttributeValue(null, "sellTextColor");
                                    String titleEmmonly = parser.getAttributeValue(null, "titleEmmonly");

                                    baseConfig.topTitle = topTitle;
                                    baseConfig.norIcon = norIcon;
                                    baseConfig.selIcon = selIcon;
                                    baseConfig.norTextColor = norTextColor;
                                    baseConfig.sellTextColor = sellTextColor;
                                    baseConfig.titleEmmonly = titleEmmonly;
                                } else {
                                    String icon = parser.getAttributeValue(null, "icon");
                                    baseConfig.icon = icon;
                                }
                                // id, titleStrKey and emmonly are read for every entry, whatever
                                // the section.
                                String id = parser.getAttributeValue(null, "id");
                                String titleStrKey = parser.getAttributeValue(null, "titleStrKey");
                                String emmonly = parser.getAttributeValue(null, "emmonly");

                                baseConfig.id = id;
                                baseConfig.titleStrKey = titleStrKey;
                                baseConfig.emmonly = emmonly;

                                mBaseConfigList.add(baseConfig);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // The key used for saving is the lowercase end tag name: modules,
                        // emm-securitymenu or emm-setteingsmenu.
                        if (parser.getName().toLowerCase().equals("modules") || parser.getName().toLowerCase().equals("emm-securitymenu") || parser.getName().toLowerCase().equals("emm-setteingsmenu")) {
                            // An empty section writes nothing, so whatever was stored earlier
                            // under that key stays in place.
                            if (null != mBaseConfigList && !mBaseConfigList.isEmpty()) {
                                String json = list2Json(mBaseConfigList, isModule);
                                if(!TextUtils.isEmpty(json)) {
                                    ConfigInfoUtils.saveConfig(context, parser.getName().toLowerCase(), json);
                                }
                            }
                        }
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
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                Log.e(toString(), "" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the JSON text by hand: every value is written as a quoted string, each object is
     * followed by a comma, and the last comma is cut off before the closing bracket. For one menu
     * entry with id a, titleStrKey b, emmonly 1 and icon c, the result is
     * [{"id":"a","titleStrKey":"b","emmonly":"1","icon":"c"}].
     */
    private String list2Json(List<EMMBaseConfig> list, boolean isModule) {
        String result = "";
        StringBuffer sb = new StringBuffer();
        // A null or empty list returns the empty string, which the caller treats as nothing to
        // save. Without this check, the buffer would hold only the opening bracket, and the
        // substring below would cut it off and return just ].
        if (null == list || list.isEmpty())
            return result;

        sb.append("[");

        for (EMMBaseConfig baseConfig : list) {
            sb.append("{")
                    .append("\"id\":").append("\"").append(baseConfig.id).append("\"").append(",")
                    .append("\"titleStrKey\":").append("\"").append(baseConfig.titleStrKey).append("\"").append(",")
                    .append("\"emmonly\":").append("\"").append(baseConfig.emmonly).append("\"").append(",");
            // Module entries add six more fields after emmonly, while menu entries add only icon;
            // the JSON shape depends on the section flag, not on which attributes the tag had.
            if (isModule) {
                sb.append("\"topTitle\":").append("\"").append(baseConfig.topTitle).append("\"").append(",")
                        .append("\"norIcon\":").append("\"").append(baseConfig.norIcon).append("\"").append(",")
                        .append("\"selIcon\":").append("\"").append(baseConfig.selIcon).append("\"").append(",")
                        .append("\"norTextColor\":").append("\"").append(baseConfig.norTextColor).append("\"").append(",")
                        .append("\"sellTextColor\":").append("\"").append(baseConfig.sellTextColor).append("\"").append(",")
                        .append("\"titleEmmonly\":").append("\"").append(baseConfig.titleEmmonly).append("\"");
            } else {
                sb.append("\"icon\":").append("\"").append(baseConfig.icon).append("\"");
            }
            sb.append("}").append(",");
        }
        // Drops the last character, the comma after the final object, and then closes the array.
        result = sb.toString().substring(0, sb.toString().length() - 1);
        result += "]";

        return result;
    }

}
