/*
 * Groups a flat campaign list by member. setCampaignInfos walks the members in their given order
 * and, for each one, gathers the campaigns whose member code equals that member's code into a new
 * CampaignInfos that also holds the member's name. Members with no matching campaign are left out,
 * and campaigns keep their input order within each group. The result is null rather than empty
 * when either list fails the Utils.isNotNull check or when no member matches any campaign, so
 * callers must test for null.
 */
package com.zalnetor.todock.db.option;

import com.zalnetor.todock.db.Campaigns;
import com.zalnetor.todock.db.Members;
import com.zalnetor.todock.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CampaignInfos {
	
	private static final String TAG = CampaignInfos.class.getName();
	
    private String memberName = null;

    /**
     * Stays null until set; setCampaignInfos only sets it to a list holding at least one campaign.
     */
    private List<Campaigns> campaigns = null;

    public CampaignInfos() {
        super();
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public List<Campaigns> getCampaigns() {
        return campaigns;
    }

    public void setCampaigns(List<Campaigns> campaigns) {
        this.campaigns = campaigns;
    }

    /**
     * キャンペーン情報リストを生成します。
     *
     * @param campaigns
     * @param members
     * @return List<CampaignInfos>
     */
    public static List<CampaignInfos> setCampaignInfos(List<Campaigns> campaigns, List<Members> members) {

        // １．リターン・オブジェクト
        List<CampaignInfos> result = null;

        // ２．引数チェック
        if(Utils.isNotNull(campaigns) && Utils.isNotNull(members)) {

            for (Members member : members) {
                CampaignInfos campaignInfo = new CampaignInfos();
                campaignInfo.setMemberName(member.getMemberName());

                // Created on the first match only, so it is still null when this member owns no
                // campaign, and the check below then skips the member.
                List<Campaigns> CampaignsSorted = null;
                for (Campaigns campaign : campaigns) {
                    // 同じ担当者のみに
                    if (member.getMemberCd().equals(campaign.getMemberCd())) {
                        if (Utils.isNull(CampaignsSorted)) {
                            CampaignsSorted = new ArrayList<Campaigns>();
                        }
                        CampaignsSorted.add(campaign);
                    }
                }

                // 同じキャンペーン担当が含まれているときだけ、リストする
                if((Utils.isNotNull(CampaignsSorted)) && (CampaignsSorted.size() > 0)) {
                    if (Utils.isNull(result)) {
                        result = new ArrayList<CampaignInfos>();
                    }
                    campaignInfo.setCampaigns(CampaignsSorted);
                    result.add(campaignInfo);
                }
            }
        }

        // ３．リターン
        return result;
    }
}
