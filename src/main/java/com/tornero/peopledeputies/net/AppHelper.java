/*
 * Gathers app-wide lookup helpers behind one shared instance. Its methods turn numeric codes into
 * Chinese display names, build the fixed option lists for pickers and the home screen grid,
 * collect existing files from lists of paths, and sort a file extension into a category. Each
 * method works only on its arguments and constants, so results never depend on which context was
 * last passed to getInstance.
 */
package com.tornero.peopledeputies.net;

import android.app.ProgressDialog;
import android.content.Context;

import com.tornero.peopledeputies.AppConstants;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.HomeModule;
import com.tornero.peopledeputies.ui.activitys.BookStoreActivity;
import com.tornero.peopledeputies.ui.activitys.Topic.TopicActivity;
import com.tornero.peopledeputies.ui.activitys.WebViewActivity;
import com.tornero.peopledeputies.ui.activitys.avtive.ResumptionActiveActivity;
import com.tornero.peopledeputies.ui.activitys.conclusion.ResumptionConclusionActivity;
import com.tornero.peopledeputies.ui.activitys.leave.LeaveActivity;
import com.tornero.peopledeputies.ui.activitys.proposal.ProposalActivity;
import com.tornero.peopledeputies.ui.activitys.record.ResumptionCodeActivity;
import com.tornero.peopledeputies.ui.activitys.sign.SignHomeActivity;
import com.tornero.peopledeputies.ui.dialog.SelectItem;
import com.tornero.peopledeputies.utils.ListUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 帮助类
 */
public class AppHelper {

    /**
     * One process-wide instance. Each getInstance call replaces the stored context with the
     * application context of the one passed in, so no closed screen is kept.
     */
    private static AppHelper instance;

    private ProgressDialog progressDialog;

    private Context context;

    private AppHelper(Context context) {
        this.context = context;
    }

    /**
     * A null argument is allowed and leaves the stored context null. Later calls never build a
     * second instance; they only overwrite the context.
     */
    public static AppHelper getInstance(Context context) {
        context = context != null ? context.getApplicationContext() : null;
        if (instance == null) {
            instance = new AppHelper(context);
        } else {
            instance.context = context;
        }
        return instance;
    }

    /**
     * Maps contact codes 1 to 7 to their labels; any other code, including 0, returns an empty
     * string, never null.
     */
    public String getContactTypeName(int type) {
        String name = "";
        switch (type) {
            case 1:
                name = "电话联系";
                break;
            case 2:
                name = "座谈";
                break;
            case 3:
                name = "上门面商";
                break;
            case 4:
                name = "调研";
                break;
            case 5:
                name = "未协商";
                break;
            case 6:
                name = "再答复";
                break;
            case 7:
                name = "其他";
                break;
        }
        return name;
    }

    /**
     * Levels are the powers of two 1, 2, 4 and 8, not a run from 1 to 4. Any other value falls to
     * the default, so level 3 yields "等次未认定" rather than a neighbouring grade.
     */
    public String getEvaluateLevelName(int level) {
        String name;
        switch (level) {
            case 1:
                name = "优秀";
                break;
            case 2:
                name = "称职";
                break;
            case 4:
                name = "基本称职";
                break;
            case 8:
                name = "不称职";
                break;
            default:
                name = "等次未认定";
        }
        return name;
    }

    /**
     * Builds a new list on each call, so callers may change it freely. The values are distinct
     * powers of two from 2 to 64, each with a single bit set, in the order shown.
     */
    public ArrayList<SelectItem> getOrganizationItems() {
        ArrayList<SelectItem> organization = new ArrayList<>();
        SelectItem item1 = new SelectItem("常委会", 2);
        SelectItem item2 = new SelectItem("代表小组", 4);
        SelectItem item3 = new SelectItem("联络站", 8);
        SelectItem item4 = new SelectItem("代表团", 16);
        SelectItem item5 = new SelectItem("上级人大", 32);
        SelectItem item6 = new SelectItem("市委市政府", 64);
        organization.add(item1);
        organization.add(item2);
        organization.add(item3);
        organization.add(item4);
        organization.add(item5);
        organization.add(item6);
        return organization;
    }

    /**
     * Codes 1 to 5 and their texts must be kept matching getLeaveReasonName by hand, because no
     * code links the two methods.
     */
    public ArrayList<SelectItem> getLeaveReasonItems() {
        ArrayList<SelectItem> items = new ArrayList<>();
        SelectItem item1 = new SelectItem("出差出国", 1);
        SelectItem item2 = new SelectItem("因公参加会议/活动冲突", 2);
        SelectItem item3 = new SelectItem("因病住院", 3);
        SelectItem item4 = new SelectItem("生病", 4);
        SelectItem item5 = new SelectItem("其他原因", 5);
        items.add(item1);
        items.add(item2);
        items.add(item3);
        items.add(item4);
        items.add(item5);
        return items;
    }

    /**
     * Unknown codes, including 0, give an empty string.
     */
    public String getLeaveReasonName(int reason) {
        String reasonName = "";
        switch (reason) {
            case 1:
                reasonName = "出差出国";
                break;
            case 2:
                reasonName = "因公参加会议/活动冲突";
                break;
            case 3:
                reasonName = "因病住院";
                break;
            case 4:
                reasonName = "生病";
                break;
            case 5:
                reasonName = "其他原因";
                break;
        }
        return reasonName;
    }

    /**
     * Only codes 1 to 4 have a label; code 5 and every other value return an empty string.
     */
    public String getDetailLabel(int type) {
        String detailLabel = "";
        switch (type) {
            case 1:
                detailLabel = "出国地点";
                break;
            case 2:
                detailLabel = "参加会议/活动名称";
                break;
            case 3:
                detailLabel = "医院名称";
                break;
            case 4:
                detailLabel = "病症";
                break;
        }
        return detailLabel;
    }

    /**
     * Returns a fresh list of ten modules whose index runs from 1 to 10 in list order, with each
     * tag set to an activity's simple class name. The "履职记录" and "审批" entries both carry
     * ResumptionCodeActivity's name, so only their index tells them apart.
     */
    public ArrayList<HomeModule> getHomeModules() {
        ArrayList<HomeModule> modules = new ArrayList<>();
        HomeModule activeModule = new HomeModule();
        activeModule.setTitle("履职活动");
        activeModule.setImgSrc(R.mipmap.ic_home_active);
        activeModule.setIndex(1);
        activeModule.setTag(ResumptionActiveActivity.class.getSimpleName());
        modules.add(activeModule);
        HomeModule recordModule = new HomeModule();
        recordModule.setTitle("履职记录");
        recordModule.setImgSrc(R.mipmap.ic_home_record);
        recordModule.setIndex(2);
        recordModule.setTag(ResumptionCodeActivity.class.getSimpleName());
        modules.add(recordModule);
        HomeModule signModule = new HomeModule();
        signModule.setTitle("签到");
        signModule.setImgSrc(R.mipmap.ic_home_sign);
        signModule.setIndex(3);
        signModule.setTag(SignHomeActivity.class.getSimpleName());
        modules.add(signModule);
        HomeModule proposalModule = new HomeModule();
        proposalModule.setTitle("议案建议");
        proposalModule.setImgSrc(R.mipmap.ic_home_bill);
        proposalModule.setTag(ProposalActivity.class.getSimpleName());
        proposalModule.setIndex(4);
        modules.add(proposalModule);
        HomeModule speechModule = new HomeModule();
        speechModule.setTitle("审议发言");
        speechModule.setImgSrc(R.mipmap.ic_home_issue);
        speechModule.setIndex(5);
        speechModule.setTag(TopicActivity.class.getSimpleName());
        modules.add(speechModule);
        HomeModule leaveModule = new HomeModule();
        leaveModule.setTitle("请假");
        leaveModule.setImgSrc(R.mipmap.ic_home_leave);
        leaveModule.setIndex(6);
        leaveModule.setTag(LeaveActivity.class.getSimpleName());
        modules.add(leaveModule);
        HomeModule stationModule = new HomeModule();
        stationModule.setTitle("代表联络站");
        stationModule.setImgSrc(R.mipmap.ic_home_contact);
        stationModule.setIndex(7);
        stationModule.setTag(WebViewActivity.class.getSimpleName());
        modules.add(stationModule);
        HomeModule conclusionModule = new HomeModule();
        conclusionModule.setTitle("年度总结");
        conclusionModule.setImgSrc(R.mipmap.ic_home_conclusion);
        conclusionModule.setIndex(8);
        conclusionModule.setTag(ResumptionConclusionActivity.class.getSimpleName());
        modules.add(conclusionModule);
        HomeModule approveModule = new HomeModule();
        approveModule.setTitle("审批");
        approveModule.setImgSrc(R.mipmap.ic_home_approve);
        approveModule.setIndex(9);
        approveModule.setTag(ResumptionCodeActivity.class.getSimpleName());
        modules.add(approveModule);
        HomeModule studyModule = new HomeModule();
        studyModule.setTitle("学习交流");
        studyModule.setImgSrc(R.mipmap.ic_home_book);
        studyModule.setIndex(10);
        studyModule.setTag(BookStoreActivity.class.getSimpleName());
        modules.add(studyModule);
        return modules;
    }

    /**
     * Appends to the caller's files list and returns that same list, so files must not be null.
     * Paths are checked in photo, video, then PDF order, and any path whose File does not exist is
     * dropped without notice; a path listed twice is added twice. For example, photos ["a.jpg",
     * "b.jpg"] with only a.jpg on disk and empty video and PDF lists add just a.jpg.
     */
    public List<File> filterExistingFiles(ArrayList<String> mPhotos, ArrayList<String> mVideos, ArrayList<String> mPdfs, List<File> files) {
        if (!ListUtils.isEmpty(mPhotos)) {
            for (int i = 0; i < mPhotos.size(); i++) {
                File f = new File(mPhotos.get(i));
                if (f.exists()) {
                    files.add(f);
                }
            }
        }
        if (!ListUtils.isEmpty(mVideos)) {
            for (int i = 0; i < mVideos.size(); i++) {
                File f = new File(mVideos.get(i));
                if (f.exists()) {
                    files.add(f);
                }
            }
        }

        if (!ListUtils.isEmpty(mPdfs)) {
            for (int i = 0; i < mPdfs.size(); i++) {
                File f = new File(mPdfs.get(i));
                if (f.exists()) {
                    files.add(f);
                }
            }
        }
        return files;
    }

    /**
     * Returns 1 for an image extension, 2 for video, 3 for PDF and 0 when none match. The arrays
     * are searched in that order, so an extension found in two of them gets the smaller code.
     * Matching uses exact, case-sensitive String.equals, and a null extensionStr throws
     * NullPointerException at the first comparison it reaches.
     */
    public int getCategoryOf(String extensionStr) {
        int i;
        for (i = 0; i < AppConstants.IMAGE_EXTENSIONS.length; i++) {
            if (extensionStr.equals(AppConstants.IMAGE_EXTENSIONS[i])) {
                return 1;
            }
        }
        for (i = 0; i < AppConstants.VIDEO_EXTENSIONS.length; i++) {
            if (extensionStr.equals(AppConstants.VIDEO_EXTENSIONS[i])) {
                return 2;
            }
        }

        for (i = 0; i < AppConstants.PDF_EXTENSIONS.length; i++) {
            if (extensionStr.equals(AppConstants.PDF_EXTENSIONS[i])) {
                return 3;
            }
        }

        // Reached only after all three arrays fail to match.
        return 0;
    }


    /**
     * A callback with one method that takes and returns nothing, so a lambda can implement it.
     */
    public interface ActionListener {
        void onAction();
    }

}
