/*
 * Parses one node of the online organisation tree from the response JSON's data object. It reads
 * the node's id, name and parent, its named child departments, and its people. People are split
 * into heads (orgUserType 1), ordinary members, and a separate unallotted list. The flags filteMe,
 * isFromCheckIn and isFromCreateTask change what is kept, so they must be set before decodeBody or
 * decodeJson runs. A selectable-people list is built from each person's activation state and the
 * shell's SupportNotMobile setting. A missing data object only sets isOrgNull and leaves every
 * list empty.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.ShellContextParamsModule;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Descp 请求线上组织结构响应解析
 */
public class NetworkOrgTreeInfoResponse extends Response {

    private String id;
    private String name;
    private String parentId;
    private String parentName;
    /**
     * The lists start empty and are only ever appended to, so decoding twice into one instance
     * duplicates entries.
     */
    private List<OrgInfo> children = new LinkedList<OrgInfo>();
    private ArrayList<String> personIds = new ArrayList<String>();
    private ArrayList<PersonDetail> person = new ArrayList<PersonDetail>();
    private ArrayList<PersonDetail> headPerson = new ArrayList<PersonDetail>();

    private ArrayList<PersonDetail> unallotPersons = new ArrayList<PersonDetail>();
    private boolean isFromCreateTask = false;

    public boolean isOrgNull() {
        return isOrgNull;
    }

    /**
     * Set only when data is missing, which lets callers tell a missing org apart from an empty
     * one.
     */
    private boolean isOrgNull = false;
    private boolean isFromCheckIn = false;// 是否从签到调用

    public boolean isFromCheckIn() {
        return isFromCheckIn;
    }

    public void setFromCheckIn(boolean fromCheckIn) {
        isFromCheckIn = fromCheckIn;
    }

    /**
     * The server's total, reduced by one when filteMe hides the current user. A positive total is
     * never pushed below 0 by that step.
     */
    private int total = 0;

    /**
     * Must be set before decoding. When true, the current user is left out of headPerson, person
     * and canSelectPersons, and total drops by one, but personIds still gets that id.
     */
    public void setFilteMe(boolean filteMe) {
        this.filteMe = filteMe;
    }

    private boolean filteMe = false;
    // 可选人员
    private ArrayList<PersonDetail> canSelectPersons = new ArrayList<PersonDetail>();

    public int getTotal() {
        return total;
    }

    /**
     * Stores the argument in isFromCreateTask. When true, only people with hasOpened of 1 or more
     * stay selectable.
     */
    public void setisFromCreateTask(boolean isFromCheckIn) {
        isFromCreateTask = isFromCheckIn;
    }

    /**
     * Lets callers decode a JSONObject they have already parsed, running the same body logic
     * directly.
     */
    public void decodeJson(JSONObject bodyJSON) throws Exception {
        decodeBody(bodyJSON);
    }

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        JSONObject data = bodyJSON.optJSONObject("data");
        // A data object whose string form is "null" is treated the same as a missing one.
        if (data != null && !"null".equals(data.toString())) {
            total = data.optInt("total");
            if (filteMe) {
                total = total > 0 ? total - 1 : total;
            }
            id = data.optString("id");
            name = data.optString("name");
            parentId = data.optString("parentId");
            parentName = data.optString("parentName");
            // The text "null" is turned into Java null, since optString hands it back as a string.
            if ("null".equals(parentId)) {
                parentId = null;
            }

            if (data.has("children") && !data.isNull("children")) {
                JSONArray child = data.getJSONArray("children");
                for (int i = 0; i < child.length(); i++) {
                    JSONObject o = child.getJSONObject(i);
                    OrgInfo info = new OrgInfo();
                    info.id = o.optString("id");
                    info.name = o.optString("name");
                    info.personCount = o.optString("personCount");
                    info.parentId = parentId;
                    info.partnerType = o.optInt("partnerType");
                    // Children without a name are dropped, and the ones kept are marked with
                    // ItemType 2.
                    if (!StringUtils.isBlank(info.name)) {
                        info.ItemType = 2;
                        children.add(info);
                    }
                }
            }
            if (data.has("personInfos")) {
                JSONArray personObj = data.getJSONArray("personInfos");
                for (int i = 0; i < personObj.length(); i++) {
                    try {
                        JSONObject obj = personObj.getJSONObject(i);
                        if (isFromCheckIn && StringUtils.isBlank(getString(obj, "account"))) {// 不显示无账号的用户
                            continue;
                        }
                        // personIds is filled before the filteMe check, so it can hold the current
                        // user even when the lists do not.
                        personIds.add(obj.optString("id"));

                        PersonDetail person_ = new PersonDetail();
                        person_.id = obj.optString("id");
                        // hasOpened starts as 1 or 0 from the boolean, but a status field
                        // overrides it. Status 0 gives -1; any other status is shifted right by
                        // one, so status 1 gives 0, 3 gives 1 and 4 gives 2.
                        person_.hasOpened = getBoolean(obj, "hasOpened") ? 1 : 0;
                        if (obj.has("status")) {
                            int status = getInt(obj, "status");
                            if (status == 0) {
                                person_.hasOpened = -1;
                            } else {
                                person_.hasOpened = status >> 1;
                            }
                        }

                        person_.status = obj.optInt("status");
                        person_.photoId = obj.optString("photoId");
                        person_.orgUserType = obj.optInt("orgUserType");
                        person_.name = obj.optString("name");
                        person_.photoUrl = obj.optString("photoUrl");
                        person_.oid = obj.optString("oid");
                        person_.jobTitle = obj.optString("jobTitle");
                        person_.partnerType = obj.optInt("partnerType");
                        person_.manager = obj.optInt("isAdmin");
                        person_.wbUserId = obj.optString("wbUserId");
                        person_.oid = obj.optString("oid");
                        // optString returns an empty string when the key is absent, so a missing
                        // isPartJob leaves the flag false.
                        if(obj.optString("isPartJob").equals("1")) {
                            person_.isPartTimeJob = true;
                        }
                        // orgUserType 1 puts the person in headPerson with ItemType 0. Anyone else
                        // goes to person with ItemType 1.
                        if (person_.orgUserType == 1) {
                            person_.ItemType = 0;
                            if(!filteMe || !Me.get().id.equals(person_.id)) {
                                // When SupportNotMobile is "1", anyone with hasOpened of 0 or more
                                // is selectable; otherwise only values above 0 are. For example,
                                // hasOpened 0 is selectable only in the first mode, and -1 is
                                // selectable in neither.
                                headPerson.add(person_);

                                // 添加可选人员
                                if (ShellContextParamsModule.getInstance().getSupportNotMobile().equals("1") && person_.hasOpened >= 0) {
                                    canSelectPersons.add(person_);
                                } else if (!ShellContextParamsModule.getInstance().getSupportNotMobile().equals("1") && person_.hasOpened > 0) {
                                    canSelectPersons.add(person_);
                                }

                                // Create-task mode then removes anyone below 1, which undoes the
                                // first mode's admission of hasOpened 0.
                                if (isFromCreateTask && person_.hasOpened < 1) {
                                    canSelectPersons.remove(person_);
                                }
                            }
                        } else {
                            person_.ItemType = 1;
                            if(!filteMe || !Me.get().id.equals(person_.id)) {
                                person.add(person_);

                                if (ShellContextParamsModule.getInstance().getSupportNotMobile().equals("1") && person_.hasOpened >= 0) {
                                    canSelectPersons.add(person_);
                                } else if (!ShellContextParamsModule.getInstance().getSupportNotMobile().equals("1") && person_.hasOpened > 0) {
                                    canSelectPersons.add(person_);
                                }

                                if (isFromCreateTask && person_.hasOpened < 1) {
                                    canSelectPersons.remove(person_);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A malformed entry is skipped and parsing goes on with the next one.
                        e.printStackTrace();
                    }
                }
            }

            // Unallotted people go only into unallotPersons. They are not added to personIds,
            // filteMe and selectability do not apply to them, and their orgUserType and
            // partnerType are not read.
            if (data.has("unallotPersons") && data.optJSONArray("unallotPersons") != null) {
                JSONArray personObj = data.optJSONArray("unallotPersons");
                for (int i = 0; i < personObj.length(); i++) {
                    try {
                        JSONObject obj = personObj.getJSONObject(i);
                        if (isFromCheckIn && StringUtils.isBlank(getString(obj, "account"))) {// 不显示无账号的用户
                            continue;
                        }
                        PersonDetail person_ = new PersonDetail();

                        person_.id = obj.optString("id");
                        // hasOpened is derived from status in the same way as for the main people
                        // list above.
                        person_.hasOpened = getBoolean(obj, "hasOpened") ? 1 : 0;
                        if (obj.has("status")) {
                            int status = getInt(obj, "status");
                            if (status == 0) {
                                person_.hasOpened = -1;
                            } else {
                                person_.hasOpened = status >> 1;
                            }
                        }
                        person_.status = obj.optInt("status");
                        person_.photoId = obj.optString("photoId");
                        person_.name = obj.optString("name");
                        person_.photoUrl = obj.optString("photoUrl");
                        person_.jobTitle = obj.optString("jobTitle");
                        person_.manager = obj.optInt("isAdmin");
                        person_.wbUserId = obj.optString("wbUserId");
                        person_.oid = obj.optString("oid");
                        if(obj.optString("isPartJob").equals("1")) {
                            person_.isPartTimeJob = true;
                        }
                        unallotPersons.add(person_);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            isOrgNull = true;
        }
    }

    public String getId() {
        return id;
    }

    public String getParentId() {
        return parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public ArrayList<PersonDetail> getPerson() {
        return person;
    }

    public ArrayList<PersonDetail> getheadPerson() {
        return headPerson;
    }

    public List<OrgInfo> getChildren() {
        return children;
    }

    public ArrayList<String> getPersonIds() {
        return personIds;
    }

    public String getName() {
        return name;
    }

    public ArrayList<PersonDetail> getUnallotPersons() {
        return unallotPersons;
    }

    // 可选人员列表
    public ArrayList<PersonDetail> getCanSelectPersons() {
        return canSelectPersons;
    }
}
