/*
 * Builds PersonDetail objects from the data.list array of a person-search response, filters them,
 * and writes the kept list to the person cache. decodeBody reads isFromCheckIn, so the flag must
 * be set before the body is decoded.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrgSerchPersonResponse extends Response {

  private boolean isFromCheckIn;

  public boolean isFromCheckIn() {
    return isFromCheckIn;
  }

  public void setFromCheckIn(boolean isFromCheckIn) {
    this.isFromCheckIn = isFromCheckIn;
  }

  /**
   * Filled by decodeBody and never cleared, so a second decode on the same instance appends to the
   * first result.
   */
  private List<Object> personDetails = new ArrayList<Object>();

  @Override
  protected void decodeBody(JSONObject bodyJSON) throws Exception {
    // getJSONObject and getJSONArray throw when data or list is absent, so decodeBody exits before
    // anything is cached.
    JSONArray jsonList = bodyJSON.getJSONObject("data").getJSONArray("list");
    for (int i = 0; i < jsonList.length(); i++) {
      JSONObject jsonDetail = jsonList.optJSONObject(i);
      // An entry is skipped when its defaultPhone key is missing or null, its wbUserId is blank,
      // or its partnerType is 1.
      if (isFromCheckIn && (jsonDetail.isNull("defaultPhone") || !jsonDetail.has("defaultPhone")
          || StringUtils.isBlank(jsonDetail.optString("wbUserId")) || jsonDetail.optInt("partnerType") == 1)) {
        continue;
      }
      PersonDetail personDetail = new PersonDetail();
      personDetail.pinyin = jsonDetail.optString("fullPinyin");
      personDetail.status = jsonDetail.optInt("status");
      personDetail.department = jsonDetail.optString("department");
      personDetail.defaultPhone = jsonDetail.optString("defaultPhone");
      personDetail.defaultEmail = jsonDetail.optString("defaultEmail");
      personDetail.emails = jsonDetail.optString("emails");
      personDetail.id = jsonDetail.optString("id");
      personDetail.hasOpened = jsonDetail.optBoolean("hasOpened") ? 1 : 0;
      personDetail.photoId = jsonDetail.optString("photoId");
      personDetail.oid = jsonDetail.optString("oid");
      personDetail.name = jsonDetail.optString("name");
      personDetail.wbUserId = jsonDetail.optString("wbUserId");
      personDetail.manager = jsonDetail.optInt("isAdmin");
      personDetail.firstPinyin = jsonDetail.optString("firstPinyin");
      personDetail.photoUrl = jsonDetail.optString("photoUrl");
      personDetail.jobTitle = jsonDetail.optString("jobTitle");
      personDetail.partnerType = jsonDetail.optInt("partnerType");
      personDetail.organization = jsonDetail.optString("organization");
      // Config 1 keeps entries whose partnerType is not 0, config 0 keeps entries whose
      // partnerType is not 1, and any other config keeps all of them; with config 0, an entry of
      // partnerType 2 is kept.
      if (ShellSPConfigModule.getInstance().getPartnerType() == 1) {
        if (personDetail.partnerType != 0) {
          personDetails.add(personDetail);
        }
      } else if (ShellSPConfigModule.getInstance().getPartnerType() == 0) {
        if (personDetail.partnerType != 1) {
          personDetails.add(personDetail);
        }
      } else {
        personDetails.add(personDetail);
      }
    }
    // Runs once after the loop, so the cache gets the whole list in one call, even when it is
    // empty.
    PersonCacheItem.insertOrUpdate_(personDetails);
  }

  public List<Object> getPersonDetails() {
    return personDetails;
  }
}
