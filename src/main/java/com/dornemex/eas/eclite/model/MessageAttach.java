/*
 * Turns the JSON payload stored with a received chat message into a list of attachment records.
 * parseMessageAttach picks a parser by the message's numeric type. Each parser copies JSON keys
 * onto the same public fields, which mean different things per parser: value holds a URL for news
 * items, a text body for shares and a size for files. Parsers that carry a picture URL call
 * makeAsynImageSupport so the inherited image fields are ready for asynchronous loading.
 * parseShareFile also writes back into the RecMessageItem it is given.
 */
package com.dornemex.eas.eclite.model;

import android.text.TextUtils;

import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.MD5;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageAttach extends ImageUitls.AsynImageSupport{
	private static final long serialVersionUID = 1L;
	public String webpageUrl; // 文章URL, 图片URL
	public String title; // 标题
	public String dateTime; // 时间
	/**
	 * 内容
	 */
	public String content;
	public String type;
	public String name;
	public String value;
	public String picUrl;
	public int effectiveDuration;

	public String file_id;
	/**
	 * 是否为待办通知
	 */
	public boolean todoNotify = false;
	public String appid;
	public List<ModelButton> buttons;
	public int vedioTimeLength;//时长的单位为秒

	/**
	 * 视频缩略图
	 */
	public String vediothumbnail;
	/**
	 * 分享文件的id
	 */
	public String fileId;
	/**
	 * 表情类型：普通、原创
	 */
	public String emojiType;

	public String replyMsgId;
	/**
	 * 被回复的人
	 */
	public String replyPersonName;
	/**
	 * 被回复人的回复
	 */
	public String replySummary;

	/**
	 * 消息模版结构model
	 */
	public static final String MSGMODEL_ONLY_TEXT = "1";
	/**
	 * 消息模版结构单条文本和图片
	 */
	public static final String MSGMODEL_SINGLE_TEXT_IMG = "2";
	/**
	 * 消息模版结构多条文本和图片
	 */
	public static final String MSGMODELE_MULTI_TEXT_IMG = "3";
	/**
	 * 消息模板结构 app
	 */
	public static final String MSGMODEL_FOR_APP = "4";

	public int msgType;
	/**
	 * 是否是传输加密文件
	 */
	public boolean isEncrypted=false;

	public static final String TYPE_WITHDRAW = "withdrawMsg";//撤销消息

	public String mergeId;

	/**
	 * A null emojiType yields false, because equalsIgnoreCase is called on the literal.
	 */
	public boolean isOriginalEmoji(){
		return "original".equalsIgnoreCase(emojiType );
	}
	
	@Override
	public String toString() {
		return "type:" + this.type + " name:" + this.name + " value:"
				+ this.value;
	}

	/**
	 * Fallback parser whose result comes in a fixed order: an optional billId entry, then one
	 * entry per kept attach item, then a final entry with the top-level fields that is always
	 * added. An empty object therefore still yields a list of size one. For example
	 * {"billId":"x","attach":[{"name":"a"}]} gives three entries.
	 */
	public static List<MessageAttach> parse(JSONObject json) throws Exception {
		List<MessageAttach> attachs = new ArrayList<MessageAttach>();
		MessageAttach one = null;
		
		String billId = Response.getString(json, "billId");
		if (!TextUtils.isEmpty(billId)) {
			one = new MessageAttach();
			one.type = "billId";
			one.name = "billId";
			one.value = billId;
			attachs.add(one);
		}

		// Items whose name and value are both blank are skipped, so positions in the result need
		// not match positions in the attach array.
		if (json.has("attach") && json.isNull("attach") == false) {
			JSONArray items = json.getJSONArray("attach");
			for (int loop = 0, len = items.length(); loop < len; loop++) {
				JSONObject item = items.getJSONObject(loop);
				String name = Response.getString(item, "name");
				String value = Response.getString(item, "value");
				String appid = Response.getString(item, "appid");
				
				if (StringUtils.isBlank(name) && StringUtils.isBlank(value)) {
					continue;
				}
				
				one = new MessageAttach();
				one.type = "attach";
				one.name = name;
				one.value = value;
				one.appid = appid;

				attachs.add(one);
			}
		}
		// optString gives empty strings and optInt gives 0 for absent keys, so this trailing entry
		// never fails on missing fields.
		one = new MessageAttach();
		one.webpageUrl = json.optString("webpageUrl");
		one.title = json.optString("title");
		one.content = json.optString("content");
		one.type = json.optString("type");
		one.name = json.optString("name");
		one.file_id=json.optString("file_id");
		one.effectiveDuration=json.optInt("effectiveDuration");
		one.msgType =json.optInt("msgType");
        attachs.add(one);
		return attachs;
	}

	public static List<MessageAttach> parseNews(JSONObject json)
			throws Exception {
		List<MessageAttach> attachs = new ArrayList<MessageAttach>();
		MessageAttach one = null;
		if (json.has("list") && json.isNull("list") == false) {
			String model = Response.getString(json, "model");
			JSONArray items = json.getJSONArray("list");
			for (int loop = 0, len = items.length(); loop < len; loop++) {
				JSONObject item = items.getJSONObject(loop);
				String title = Response.getString(item, "title");
				String date = Response.getString(item, "date");
				String name = Response.getString(item, "text");
				String value = Response.getString(item, "url");
				String picUrl = Response.getString(item, "name");
				String appid = Response.getString(item, "appid");
				
				if (StringUtils.isBlank(name) && StringUtils.isBlank(value)) {
					continue;
				}
				
				one = new MessageAttach();
				one.type = model;
				one.name = name;
				one.value = value;
				one.picUrl = picUrl;
				one.title = title;
				one.dateTime = date;
				one.appid = appid;

				one.todoNotify = json.optBoolean("todoNotify", false);

				makeAsynImageSupport(one);
				// Buttons are parsed only for the app template model "4"; for other models buttons
				// stays null.
				if (model != null && model.equals(MSGMODEL_FOR_APP)) {
	        		JSONArray jarr = Response.getJSONArray(item, "button");
	        		if (jarr != null && jarr.length() > 0) {
		        	    List<ModelButton> buttons = new ArrayList<ModelButton>(jarr.length());
		        	    for (int i = 0; i < jarr.length(); i++) {
		        	        JSONObject jsonobj = jarr.getJSONObject(i);
		        	        ModelButton modelButton = ModelButton.parse(jsonobj);
		        	        buttons.add(modelButton);
		        	    }
		        	    one.buttons = buttons;
		    	    }
				}
				attachs.add(one);
			}
		}
		return attachs;
	}

    /**
     * Always returns exactly one entry. type keeps appId, while appid is replaced by lightAppId
     * whenever that is non-blank.
     */
    public static List<MessageAttach> parseShare(JSONObject json)
            throws Exception {
        List<MessageAttach> attachs = new ArrayList<MessageAttach>();
        MessageAttach one = new MessageAttach();
        String appId = Response.getString(json, "appId");
        String appName = Response.getString(json, "appName");
        String title = Response.getString(json, "title");
        String content = Response.getString(json, "content");
        String thumbUrl = Response.getString(json, "thumbUrl");
        String webpageUrl = Response.getString(json, "webpageUrl");
        String lightAppid = Response.getString(json, "lightAppId");
        one.type =appId;
		one.name = appName;
		one.title = title;
		one.value = content;
		one.picUrl = thumbUrl;
		one.webpageUrl = webpageUrl;
		one.appid = appId;
		if (!StringUtils.isBlank(lightAppid)) {
			one.appid = lightAppid;
		}

        makeAsynImageSupport(one);
        attachs.add(one);
        return attachs;
    }

    /**
     * Serves msgType 2 and 4. value takes effectiveDuration and falls back to the "size" key when
     * that is blank.
     */
    public static List<MessageAttach> parseText(JSONObject json)
            throws Exception {
        List<MessageAttach> attachs = new ArrayList<MessageAttach>();
        MessageAttach one = new MessageAttach();
        String appId = Response.getString(json, "appId");
        String appName = Response.getString(json, "appName");
        String webpageUrl = Response.getString(json, "webpageUrl");
        String EffectiveDuration = Response.getString(json, "effectiveDuration");
		if (StringUtils.isBlank(EffectiveDuration)) {
			EffectiveDuration = Response.getString(json, "size");
		}
        String datetime = Response.getString(json, "clientTime");
        one.type =appId;
        one.name = appName;
        one.webpageUrl = webpageUrl;
        one.value = EffectiveDuration;
        one.dateTime = datetime;
        makeAsynImageSupport(one);

        // Absent reply keys become empty strings, not null.
        one.replyMsgId=json.optString("replyMsgId");
        one.replySummary=json.optString("replySummary");
        one.replyPersonName=json.optString("replyPersonName");
        attachs.add(one);
        return attachs;
    }

    /**
     * Besides the single entry, this changes item: isGif becomes 1 for the "gif" extension, and
     * msgType becomes 8 unless it is 20. So a type 10 message reads as 8 after parsing. picUrl
     * here holds the file_id and title holds skey.
     */
    public static List<MessageAttach> parseShareFile(JSONObject json,RecMessageItem item)
            throws Exception {
        List<MessageAttach> attachs = new ArrayList<MessageAttach>();
        MessageAttach one = new MessageAttach();
        one.name=Response.getString(json, "name");
        one.type=Response.getString(json, "ext");
        one.value=Response.getString(json,"size");
        one.title=Response.getString(json,"skey");
        one.picUrl=Response.getString(json,"file_id");
        one.vediothumbnail=Response.getString(json,"videoThumbnail");
        one.vedioTimeLength=Response.getInt(json,"videoTimeLength");

        // fileId stays null unless the key has a non-empty value.
        if(TextUtils.isEmpty(Response.getString(json, "fileId"))==false){
            one.fileId=Response.getString(json, "fileId");
        }
        one.dateTime=Response.getString(json,"mtime");
        one.emojiType= Response.getString(json,"emojiType");
        one.isEncrypted = Response.getBoolean(json,"isEncrypted");
        if("gif".equals(one.type))
            item.isGif = 1;
        //netdisk 20 common 8
        if(item.msgType!=20) {
			item.msgType = 8;//修改成8 做统一处理
		}
        // Every shared-file entry gets the constant "1" as webpageUrl.
        one.webpageUrl="1";
        attachs.add(one);

        return attachs;
    }

    /**
     * Returns null for null input. It returns an empty string when the JSON is invalid or has no
     * emojiType, and otherwise the stored value.
     */
    public static String parseEmojiType(String paramJson){
        if(paramJson == null){
            return null;
        }
        String result = ""; // 正常EmojiType
        try{
            JSONObject json = new JSONObject(paramJson);
            if(json != null){
                result = json.optString("emojiType", ""); // original 动态表情
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return result;
    }

	/**
	 * The image fields are set only for a non-blank picUrl: imageID becomes its MD5 and imageUrl
	 * the URL itself. Otherwise the inherited fields are left untouched.
	 */
	private static void makeAsynImageSupport(MessageAttach one) {
		if (StringUtils.isBlank(one.picUrl) == false) {
			one.imageID = MD5.toMD5(one.picUrl);
			one.imageUrl = one.picUrl;
		}
	}

	/**
	 * The dispatch maps 6 to news, 7 to share, 2 and 4 to text, 8 and 10 to shared file and 16 to
	 * merge; any other type goes to parse. Empty input returns an empty list. An exception in a
	 * parser leaves attachs as the initial empty list, so the caller never receives null.
	 */
	public static List<MessageAttach> parseMessageAttach(String paramJson,
			RecMessageItem item) {
		List<MessageAttach> attachs = new ArrayList<MessageAttach>();
		if (TextUtils.isEmpty(paramJson)) {
			return attachs;
		}
		try {
			JSONObject json = new JSONObject(paramJson);
			if (item.msgType == 6) {
				attachs = parseNews(json);
			} else if (item.msgType == 7) {
				attachs = parseShare(json);
			} else if (item.msgType == 2) {
				attachs = parseText(json);
			} else if (item.msgType == 4) {
				attachs = parseText(json);
			}else if(item.msgType == 10||item.msgType == 8){
                attachs=parseShareFile(json,item);
            }else if(item.msgType == 16){
				attachs = parseMergeMsg(json);
			}
			else {
				attachs = parse(json);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return attachs;
	}

	/**
	 * 合并转发消息
	 * @param json
	 * @return
	 * @throws Exception
	 */
	public static List<MessageAttach> parseMergeMsg(JSONObject json) throws Exception {
		// A merged forward yields one entry carrying only mergeId, title and content.
		List<MessageAttach> attaches = new ArrayList<MessageAttach>();
		MessageAttach attach = new MessageAttach();
		attach.mergeId = Response.getString(json, "mergeId");
		attach.title = Response.getString(json, "title");
		attach.content = Response.getString(json, "content");
		attaches.add(attach);
		return attaches;
	}
}
