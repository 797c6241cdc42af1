/*
 * Holds branding configuration: ad and analytics ids, link partner ids, content and legal URLs,
 * rate-us and media-sharing switches, signature settings, a service tier and an ordered tab list.
 * parse builds one from JSON, taking a default for each missing key and a fixed seven-tab list
 * when no tab order is given. Java serialization is replaced by writeObject and readObject, which
 * stream each field by hand in one shared order. The stream layout therefore follows those two
 * methods, not the field declarations.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tapatalkpro.byo.RebrandingTab;
import com.syledor.tapatalkpro.util.ListUtil;
import com.syledor.tools.net.JsonParser;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RebrandingConfig implements Serializable {
    private static final long serialVersionUID     = -9055097304680999840L;

    /**
     * After deserialization this initializer does not run. The list is whatever readObject
     * restored.
     */
    private ArrayList<RebrandingTab> mTabList=new ArrayList<RebrandingTab>();
    private String                   mAdModId;
    private String                   mGaId;
    private String                   mVigLinkId;
    private String                   mDfp320X50;
    private String                   mDfp300X250;
    private String                   mSkimId;
    private String                   mInterstitials;
    private String                   mExt;
    private String                   mFolder;
    private String                   mCmsUrl;
    private String                   mForumImageCdn;
    /**
     * These field defaults apply only to instances that never pass through parse. parse stores
     * false here when "purchase" is absent. It also stores true for media sharing and 1 for the
     * signature, where those fields start at false and 0.
     */
    private boolean                  mPurchase      = true;
    private boolean                  mShouldShowRateUs;
    private String                   mRateUsTipMsg;
    private boolean                  mCanShareMedia = false;
    private int                      mTapatalkSignature = 0;
    private String                   mEulaUrl;
    private String                   mPrivacyPolicyUrl;
    private String                   mSignatureString;
    /**
     * Starts as TIER_DEMO, so isDemo is true until setTier, parse or readObject stores another
     * value.
     */
    private int                      mTier = TIER_DEMO;

    /**
     * Tier values. Nothing in this class compares against TIER_PREMIUM or TIER_ENTERPRISE; isDemo
     * checks only TIER_DEMO.
     */
    public static final int TIER_DEMO = 0;
    public static final int TIER_PREMIUM = 1;
    public static final int TIER_ENTERPRISE = 2;

    public void setAdModId(String adModId) {
        mAdModId = adModId;
    }

    public String getAdModId() {
        return mAdModId;
    }

    public void setGaId(String gaId) {
        mGaId = gaId;
    }

    public String getGaId() {
        return mGaId;
    }

    public void setVigLinkId(String vigLinkId) {
        mVigLinkId = vigLinkId;
    }

    public String getVigLinkId() {
        return mVigLinkId;
    }
    
    
    public String getDfp320X50() {
        return mDfp320X50;
    }

    public void setDfp320X50(String dfp320X50) {
        mDfp320X50 = dfp320X50;
    }

    public String getDfp300X250() {
        return mDfp300X250;
    }

    public void setDfp300X250(String dfp300X250) {
        mDfp300X250 = dfp300X250;
    }

    public String getSkimId() {
        return mSkimId;
    }

    public void setSkimId(String skimId) {
        mSkimId = skimId;
    }

    public String getInterstitials() {
        return mInterstitials;
    }

    public void setInterstitials(String interstitials) {
        mInterstitials = interstitials;
    }

    public String getExt() {
        return mExt;
    }

    public void setExt(String ext) {
        mExt = ext;
    }

    public String getFolder() {
        return mFolder;
    }

    public void setFolder(String folder) {
        mFolder = folder;
    }

    public boolean isPurchase() {
        return mPurchase;
    }

    public void setPurchase(boolean purchase) {
        mPurchase = purchase;
    }

    public String getCmsUrl() {
        return mCmsUrl;
    }

    public void setCmsUrl(String cmsUrl) {
        mCmsUrl = cmsUrl;
    }

    /**
     * Runs ListUtil.normalize on the list at every call, then returns the field itself rather than
     * a copy. Changes a caller makes to the returned list change this config.
     */
    public ArrayList<RebrandingTab> getTabList() {
        ListUtil.normalize(mTabList);
        return mTabList;
    }

    /**
     * Stores the reference as given, null included. addTab recreates the list if it is null.
     */
    public void setTabList(ArrayList<RebrandingTab> tabList) {
        mTabList = tabList;
    }
    
    /**
     * A null tab is ignored, which also drops any entry for which RebrandingTab.parse returned
     * null.
     */
    public void addTab(RebrandingTab tab) {
        if(tab!=null){
            if(mTabList==null){
                mTabList=new ArrayList<RebrandingTab>();
            }
            mTabList.add(tab);
        }
    }

    public boolean isShouldShowRateUs() {
        return mShouldShowRateUs;
    }

    public void setShouldShowRateUs(boolean shouldShowRateUs) {
        mShouldShowRateUs = shouldShowRateUs;
    }

    public String getRateUsTipMsg() {
        return mRateUsTipMsg;
    }

    public void setRateUsTipMsg(String rateUsTipMsg) {
        mRateUsTipMsg = rateUsTipMsg;
    }

    public boolean isCanShareMedia() {
        return mCanShareMedia;
    }

    public void setCanShareMedia(boolean canShareMedia) {
        this.mCanShareMedia = canShareMedia;
    }

    public int getTapatalkSignature() {
        return mTapatalkSignature;
    }

    public void setTapatalkSignature(int tapatalkSignature) {
        mTapatalkSignature = tapatalkSignature;
    }

    /**
     * The write order must match readObject exactly, and any new field must be appended at the end
     * of both methods. writeUTF cannot write null, so every string field needs a value before
     * serializing. Any exception ends writing and is passed on to the caller as an IOException.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            out.writeUTF(mAdModId);
            out.writeUTF(mGaId);
            out.writeUTF(mVigLinkId);

            out.writeUTF(mDfp320X50);
            out.writeUTF(mDfp300X250);
            out.writeUTF(mSkimId);

            out.writeUTF(mInterstitials);
            out.writeUTF(mExt);
            out.writeUTF(mFolder);

            out.writeUTF(mCmsUrl);
            out.writeBoolean(mPurchase);
            // The list is written as one object, so every RebrandingTab in it must be
            // Serializable. Otherwise writing fails with NotSerializableException, which is passed
            // on as an IOException.
            out.writeObject(mTabList);
            out.writeBoolean(mShouldShowRateUs);
            out.writeUTF(mRateUsTipMsg);
            out.writeBoolean(mCanShareMedia);

            out.writeInt(mTapatalkSignature);
            out.writeUTF(mForumImageCdn);
            out.writeUTF(mEulaUrl);
            out.writeUTF(mPrivacyPolicyUrl);
            out.writeUTF(mSignatureString);
            out.writeInt(mTier);

        } catch (Exception e) {
            throw new IOException(e);
        }

    }

    /**
     * Reads fields in the same order they were written. Serializable field initializers are
     * skipped here. An exception stops reading and is passed on to the caller as an IOException.
     */
    private void readObject(ObjectInputStream in) throws IOException {
        try {
            mAdModId = in.readUTF();
            mGaId = in.readUTF();
            mVigLinkId = in.readUTF();

            mDfp320X50 = in.readUTF();
            mDfp300X250 = in.readUTF();
            mSkimId = in.readUTF();

            mInterstitials = in.readUTF();
            mExt = in.readUTF();
            mFolder = in.readUTF();

            mCmsUrl = in.readUTF();
            mPurchase = in.readBoolean();
            // An unchecked cast. A stream holding another type fails with ClassCastException,
            // which the catch turns into an IOException.
            mTabList = (ArrayList<RebrandingTab>) in.readObject();
            mShouldShowRateUs = in.readBoolean();
            mRateUsTipMsg = in.readUTF();
            mCanShareMedia = in.readBoolean();
            mTapatalkSignature = in.readInt();
            mForumImageCdn = in.readUTF();
            mEulaUrl = in.readUTF();
            mPrivacyPolicyUrl = in.readUTF();
            mSignatureString = in.readUTF();
            mTier = in.readInt();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /**
     * Null input gives null rather than an empty config. Any other object is wrapped in a
     * JsonParser and handed to the other overload.
     */
    public static RebrandingConfig parse (JSONObject jsonObject) {
        if (jsonObject == null ) {
            return null;
        }
        return RebrandingConfig.parse (new JsonParser (jsonObject));
    }

    public static RebrandingConfig parse(JsonParser jsonObject) {
        if(jsonObject==null)
            return null;
        RebrandingConfig rebrandingConfig = new RebrandingConfig();
        // Every field is set inside one try block. If a call throws, for example getInt on "tier",
        // the later fields keep their defaults and a partly filled config is still returned.
        try {
            rebrandingConfig.setExt(jsonObject.optString("ext", ""));
            rebrandingConfig.setFolder(jsonObject.optString("mobiquo_dir", ""));
            // "ga_id" takes priority over "ga". If neither key exists, the GA id is "".
            if(jsonObject.has("ga_id")){
                rebrandingConfig.setGaId(jsonObject.optString("ga_id", ""));
            }else if(jsonObject.has("ga")){
                rebrandingConfig.setGaId(jsonObject.optString("ga", ""));
            }else{
                rebrandingConfig.setGaId("");
            }
            
            rebrandingConfig.setAdModId(jsonObject.optString("admob_id", ""));
            rebrandingConfig.setDfp320X50(jsonObject.optString("dfp_320x50", ""));
            rebrandingConfig.setDfp300X250(jsonObject.optString("dfp_300x250", ""));
            rebrandingConfig.setVigLinkId(jsonObject.optString("viglink", ""));
            rebrandingConfig.setSkimId(jsonObject.optString("skimlinks_publisher_id", ""));
            rebrandingConfig.setInterstitials(jsonObject
                    .optString("admob_interstitials", ""));
            rebrandingConfig.setCmsUrl(jsonObject.optString("cms_url", ""));
            rebrandingConfig.setPurchase(jsonObject.parseBoolean("purchase", false));
            rebrandingConfig.setShouldShowRateUs(jsonObject.optBoolean("rate_us", false));
            rebrandingConfig.setRateUsTipMsg(jsonObject.optString("rate_us_message", ""));
            rebrandingConfig.setCanShareMedia(jsonObject.optBoolean("media_sharing", true));
            rebrandingConfig.setForumImageCdn(jsonObject.optString("image_upload_url", ""));
            rebrandingConfig.setTapatalkSignature(jsonObject.optInt("tapatalk_signature", 1));
            rebrandingConfig.setEulaUrl(jsonObject.optString("eula_url",""));
            rebrandingConfig.setPrivacyPolicyUrl(jsonObject.optString("privacy_policy_url",""));
            rebrandingConfig.setSignatureString(jsonObject.optString("tapatalk_signature_msg",""));
            // Read with getInt and no fallback, just before the tabs. If this throws, tab_order is
            // never read and the tab list stays the empty list from the field initializer, not the
            // seven defaults below.
            rebrandingConfig.setTier(jsonObject.getInt("tier"));
            
            // An empty array takes the default branch, just as a missing key does. A non-empty
            // array whose entries are all non-objects skips every entry, leaving the list empty
            // with no defaults.
            JSONArray jsonArray = jsonObject.optJSONArray("tab_order");
            if (jsonArray != null && jsonArray.length()>0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    if (object != null) {
                        rebrandingConfig.addTab(RebrandingTab
                                .parse(object));
                    }
                }
            }else {
                // no tab order given: fall back to the default tab list
                ArrayList<RebrandingTab> blogTab=new ArrayList<RebrandingTab>();
                // The fourth argument runs 1 to 7 in list order, and only "browse" passes true as
                // the fifth.
                blogTab.add(new RebrandingTab("blog", "Blog", "", 1, false,1201));
                blogTab.add(new RebrandingTab("browse", "Browse", "", 2, true,7003));
                blogTab.add(new RebrandingTab("trending", "Trending", "", 3, false, 2002));
                blogTab.add(new RebrandingTab("timeline", "Timeline", "", 4, false, 1016));
                blogTab.add(new RebrandingTab("unread", "Unread", "", 5, false, 1013));
                blogTab.add(new RebrandingTab("subscribed", "Subscribed", "", 6, false, 1019));
                blogTab.add(new RebrandingTab("notifications", "Notifications", "",7, false, 1024));
                rebrandingConfig.setTabList(blogTab);
            }
        } catch (Exception e) {

        }
        return rebrandingConfig;

    }

    public String getEulaUrl() {
        // Turns null into "" so callers need no null check. getForumImageCdn and
        // getSignatureString return null unchanged.
        return mEulaUrl == null?"":mEulaUrl;
    }

    public void setEulaUrl(String mEulaUrl) {
        this.mEulaUrl = mEulaUrl;
    }

    public String getPrivacyPolicyUrl() {
        return mPrivacyPolicyUrl == null?"":mPrivacyPolicyUrl;
    }

    public void setPrivacyPolicyUrl(String mPrivacyPolicyUrl) {
        this.mPrivacyPolicyUrl = mPrivacyPolicyUrl;
    }

    public String getForumImageCdn() {
        return mForumImageCdn;
    }

    public void setForumImageCdn(String forumImageCdn) {
        mForumImageCdn = forumImageCdn;
    }

    public String getSignatureString() {
        return mSignatureString;
    }

    public void setSignatureString(String signatureString) {
        this.mSignatureString = signatureString;
    }

    public int getTier() {
        return mTier;
    }

    public void setTier(int tier) {
        this.mTier = tier;
    }

    /**
     * True only for tier 0, so any other value, such as 5, counts as not demo.
     */
    public boolean isDemo() {
        return mTier == TIER_DEMO;
    }
}
