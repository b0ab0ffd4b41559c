/*
 * Holds the profile of a person or public account and parses it from server JSON, with predicates
 * that read bit flags packed into hasOpened and status. parse either reuses a cached instance when
 * only an id is given or builds a new one field by field. parseOrgPerson always starts from the
 * cache and overlays organization fields. The mobilePhone, phone and email lists are derived from
 * contacts and are rebuilt only when setPersonContactsByType runs. company holds a JSON string
 * that the two company helpers parse on demand.
 */
package com.dornemex.eas.eclite.model;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixConfiguration;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.commons.adapter.CommonObj;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.utils.MD5;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonDetail extends HeaderController.Header implements
		CommonObj {

	private static final long serialVersionUID = 1L;
	public int ItemType = -1;

	public String id;
	public String orgId;

	public String oid;

	public String name;

	public String emails;

	public String pinyin;

	public String firstPinyin;

	public String[] pinyins;

	public int share = 1; // 0:所有人(public); 1:私有(私有不对外在朋友圈分享)
	// 2:组织内部; 3 外部

	public String defaultEmail;

	public String defaultPhone;

	public String department;

	public String organization;

	public String jobTitle;

	public int gender;

	public String activeTime;

	public String remark;

	public String friendRemarks;

	public int fold = 0; // 0: 展开, 1: 折叠

	public int manager = 0; // manager==1表示是公共管理员

	public String identity_postion;

	public int subscribe;

	public String eid;

	public String lastUseTime;

	public int canUnsubscribe; // 该公共号是否可取消订阅

	public String wbUserId; // 云之家的用户id

	public int partnerType;
	
	public String company;//新外部联系人所属公司信息{"cid":"回话ID","isAuth":"所属公司是否认证true-是，false-否","name":"公司名称","vipType":“0-免费，1-专业”}

	public String company_name;

	public String note; //增加记录备注信息

	public boolean changeFromGroup = false;

	public int state = 2; // 是否已安装云之家 0：未安装 1：已安装，现在已经不用该字段 2：没调用该值

	public String clientId;
	public List<XtMenu> menu = new ArrayList<XtMenu>();
	public String menuStr;
	public List<Contact> contacts = new ArrayList<Contact>();

	public List<String> mobilePhone = new ArrayList<String>();
	public List<String> phone = new ArrayList<String>();
	public List<String> email = new ArrayList<String>();

	public List<Department> depts = new ArrayList<Department>();
    public int orgUserType; // 0群成员 1负责人 2管理员
    
    public boolean isPartTimeJob = false;
    public boolean isDeptLeader = false;

	public int hasOpened;

	public int status;// 1：已激活；2：已邀请尚未激活 4:已收藏
	
	public String stort = "";
	
	public String sortLetter;
	
	public boolean isFirstAlphabet = false; //是否是在排序列表中该字母的第一项

	/** 已在内存中的头像（当前人员），不随对象序列化 */
	public transient Bitmap logoBitmap;
	
	public int hisNews = 0; // 公共号扫描二维码订阅隐藏历史新闻

	public int greeted = 0;
	public String remark_name; //修改备注姓名
	public String remark_companyname;//修改备注公司名称
	public int extstatus; //1：外部好友

	public int childPosition;
	public int groupPosition;
	public int sychFlag;
	public String workStatus;
    
	public String getEmails() {
		return emails;
	}

	public void setEmails(String emails) {
		this.emails = emails;
	}

	/**
	 * Clears and refills the three lists from contacts: type 3 goes to email, 1 to mobilePhone and
	 * 2 to phone. Any other type is ignored.
	 */
	public void setPersonContactsByType(){
		mobilePhone.clear();
		phone.clear();
		email.clear();
		for (Contact c : contacts) {
			if (c.type == 3) {
				email.add(c.value);
			} else if (c.type == 1) {
				mobilePhone.add(c.value);
			} else if (c.type == 2) {
				phone.add(c.value);
			}
		}
	}
	
	public boolean isFake = false;

	public boolean remind;
	public int reply = 1; // 1: 允许回复, 0: 不允许回复

	public boolean isNotShowJob = false;
	public String remindRegisterTime;

	/**
	 * An object with an id but no name is treated as a reference: the cached detail is returned
	 * with its pinyin cleared, so the cached instance itself is changed. Otherwise a new instance
	 * is filled from the JSON.
	 */
	public static PersonDetail parse(JSONObject json) throws Exception {

		PersonDetail detail = null;

		if (json.has("id") && !json.has("name")) {
			String id = Response.getString(json, "id");
			detail = Cache.getPersonDetail(id);
			detail.pinyin = "";
		} else {
			detail = new PersonDetail();
			detail.share = json.optInt("share");
			detail.id = Response.getString(json, "id");
			detail.name = Response.getString(json, "name");
			detail.pinyin = Response.getString(json, "fullPinyin");
			detail.defaultPhone = Response.getString(json, "defaultPhone");
			detail.department = Response.getString(json, "department");
			detail.organization = Response.getString(json, "organization");
			detail.jobTitle = Response.getString(json, "jobTitle");
			detail.gender = 0;
			// A missing or non-numeric gender leaves 0.
			try {
				detail.gender = Integer.parseInt(Response.getString(json,
						"gender"));
			} catch (Exception e) {
			}
			if (json.has("activeTime")) {
				detail.activeTime = Response.getString(json, "activeTime");
			}
			detail.friendRemarks = json.optString("remark");

			detail.eid = json.optString("eid");
			detail.greeted = Response.getInt(json, "greeted");

			detail.clientId = Response.getString(json, "clientId");
			detail.photoUrl = Response.getString(json, "photoUrl");
			detail.photoId = Response.getString(json, "photoId");
			detail.emails = Response.getString(json,"emails");

			// This overwrites the photoId read above: it becomes the MD5 of photoUrl, or empty
			// when photoUrl is blank.
			detail.photoId = StringUtils.isStickBlank(detail.photoUrl) ? ""
					: MD5.toMD5(detail.photoUrl);
			detail.hasOpened = Response.getBoolean(json, "hasOpened") ? 1 : 0;
			if (json.has("state") &&!json.isNull("state")) {
				detail.state = Response.getInt(json, "state");
			} else {
				detail.state = 2;// 没调用该值
			}
			// A present status replaces hasOpened. Status 0 gives -1; otherwise status is shifted
			// right by one. For example status 9 (binary 1001) gives 4, so hasOpened() is false
			// and isPublicAccount() is true.
			if (json.has("status")) {
				int status=Response.getInt(json,"status");
				if(status == 0){
					detail.hasOpened = -1;
				}else{
					detail.hasOpened = status >> 1;
				}
			}

			detail.status = Response.getInt(json, "status");
			detail.menuStr = Response.getString(json, "menu");
			if (json.has("menu") && !json.isNull("menu")) {
				JSONArray items = json.getJSONArray("menu");
				for (int loop = 0, len = items.length(); loop < len; loop++) {
					JSONObject item = items.getJSONObject(loop);
					XtMenu xtMenu = XtMenu.parse(item);
					detail.menu.add(xtMenu);
				}
			}
			// The stored value is inverted: true stores 0 and false stores 1.
			if (json.has("subscribe")) {
				detail.subscribe = Response.getBoolean(json, "subscribe") ? 0 : 1;
			}
			if (json.has("hisNews")) {
				detail.hisNews = Response.getBoolean(json, "hisNews") ? 1 : 0;
			}

			if (json.has("fold")) {
				detail.fold = Response.getBoolean(json, "fold") ? 1 : 0;
			}

			if (json.has("manager")) {
				detail.manager = Response.getBoolean(json, "manager") ? 1 : 0;
			}
			// isAdmin replaces manager only when hasOpened does not mark a public account. That is
			// why it must run after hasOpened is settled from status.
			if(json.has("isAdmin")){
				if(!detail.isPublicAccount()){
					detail.manager = json.optInt("isAdmin", 0);
				}
			}

			detail.remind = Response.getBoolean(json, "remind");
			detail.reply = Response.getBoolean(json, "reply") ? 1 : 0;
			detail.canUnsubscribe = Response.getBoolean(json, "canUnsubscribe") ? 1 : 0;
			detail.note = Response.getString(json, "note");
			detail.wbUserId = Response.getString(json, "wbUserId");
			detail.partnerType = Response.getInt(json, "partnerType");
			
			detail.oid = json.optString("oid");
			// Falls back to the "oId" spelling when "oid" is blank.
			if (StringUtils.isBlank(detail.oid)) {
				detail.oid = json.optString("oId");
			}
			detail.orgId = json.optString("orgId");
			
			detail.extstatus=json.optInt("extStatus");
		}

		return detail;
	}

	public boolean isExtPerson() {
		return id != null && id.endsWith(MelvenixConfiguration.OUTER_ENDING);
	}
	
	public boolean isExtFriend() {
		return extstatus == 1;
	}

	public static PersonDetail parseOrgPerson(JSONObject json) throws Exception {
		// The returned object is the cached instance with fields overwritten. isDeptLeader and
		// isPartTimeJob are only ever set to true here, never reset to false.
		PersonDetail pd = Cache.getPersonDetail(json.optString("personId"));
		pd.photoUrl = json.optString("photoUrl");
		pd.jobTitle = json.optString("job");
		if (json.optString("orgUserType").equals("1")) {
			pd.isDeptLeader = true;
		}
		if (json.optString("isPartJob").equals("1")) {
			pd.isPartTimeJob = true;
		}
		return pd;
	}

	public boolean hasOpened() {
		// Tests bit 0 of hasOpened.
		return (this.hasOpened & 1) == 1;
	}

	public boolean isPublicAccount() {
		// A negative hasOpened (status 0 in parse) always counts as not public; otherwise bit 2
		// decides.
		return this.hasOpened >= 0 ? (this.hasOpened >> 2 & 1) == 1 : false;
	}

	public boolean isAcitived() {
		return (this.status & 1) == 1;
	}

	public boolean isCanShare() {
		// Ordinary persons can always share. A public account can share only when share is 0, 2 or
		// 3.
		return !isPublicAccount() || isCanShareInside() || isCanShareOutside();
	}

	public boolean isCanShareInside() {
		return share == 0 || share == 2;
	}

	public boolean isCanShareOutside() {
		return share == 0 || share == 3;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof PersonDetail) {
			PersonDetail p = (PersonDetail) o;
			// Equality needs both ids to be non-empty and equal. Two details with empty ids are
			// never equal, and non-PersonDetail objects fall back to super.equals.
			return !TextUtils.isEmpty(this.id) && !TextUtils.isEmpty(p.id) ? this.id.equals(p.id) : false;
		}
		return super.equals(o);
	}
	
	public boolean isFavorited() {
		// Tests bit 2 of status, the value 4 that the status field comment lists as favorited.
		return (this.status >> 2 & 1) == 1;
	}

	/**
	 * 是否认证企业(是否贵宾)：isAuth=true,认证
	 * @param person
	 * @return
	 */
	public boolean isExtPersonCompanyAuth (PersonDetail person) {
		// Reads the given person rather than this one. It returns false for a null person, a blank
		// company, invalid JSON or a missing isAuth.
		if (person == null) {
			return false;
		}
		String company = person.company;
		if (StringUtils.isStickBlank(company)) {
			return false;
		}
		boolean result = false;
		try {
			JSONObject json = new JSONObject(company);
			result = json.optBoolean("isAuth");
		} catch (Exception e) {
		}
		
		return result;
	}
	
	/**
	 * 贵宾类型
	 * @param person
     * 说明: 0:鲜果类型免费使用 1:专业版本付费使用
     * @return
     */
	public int getExtPersonCompanyVipType (PersonDetail person) {
		// Returns 0 for a null person, a blank company, unparsable JSON or a missing vipType.
		if (person == null) {
			return 0;
		}
		String company = person.company;
		if (StringUtils.isStickBlank(company)) {
			return 0;
		}
		int result = 0;
		try {
			JSONObject json = new JSONObject(company);
			result = json.optInt("vipType");
		} catch (Exception e) {
		}
		
		return result;				
	}
}
