/*
 * Routes taps on AI assistant function entries to screens. Logged-out users are sent to login.
 * Otherwise a usage-history row is written on a database thread, and the function id then selects
 * the handling. Some ids open a screen directly with an analytics tag, some first check stored
 * membership flags, and one group queries the local workflow-task table before opening chat. Id 6
 * only posts an event, and every other id opens the generic chat list with a functionId/title
 * bundle. The class keeps no state of its own; it reads SpzUtils preferences and the app database.
 */
package com.example.infoxmed_android.manager.chat;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.example.infoxmed_android.App;
import com.example.infoxmed_android.activity.college.TargetAnalysisActivity;
import com.example.infoxmed_android.activity.home.SelectionTodayActivity;
import com.example.infoxmed_android.activity.home.ShortVideoActivity;
import com.example.infoxmed_android.activity.home.chat.AiAttentionLeadingDynamicActivity;
import com.example.infoxmed_android.activity.home.chat.AiChatLiteratureReadingActivity;
import com.example.infoxmed_android.activity.home.chat.AiChatRecycleViewActivity;
import com.example.infoxmed_android.activity.home.chat.ChatActivity;
import com.example.infoxmed_android.activity.home.chat.ExpertInsighDemActivity;
import com.example.infoxmed_android.activity.home.chat.NewChatActivity;
import com.example.infoxmed_android.activity.home.conference.IMCHomeActivity;
import com.example.infoxmed_android.activity.my.login.LoginActivity;
import com.example.infoxmed_android.bean.home.ai.HistoryUsageAssistantBean;
import com.example.infoxmed_android.bean.home.ai.WorkFlowTaskBean;
import com.example.infoxmed_android.manager.AppThreadManager;
import com.example.infoxmed_android.util.AppExecutors;
import com.example.infoxmed_android.util.DotUtile;
import com.example.infoxmed_android.util.IntentUtils;
import com.example.infoxmed_android.util.SystemUtil;
import com.yf.module_base.util.sp.SpzUtils;
import com.yf.module_data.event.EventMessageBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * AI聊天功能跳转管理器
 * 负责处理各种聊天功能的页面跳转逻辑
 */
public class AiChatJumpManager {

    // 功能ID常量
    private static final int POPULAR_SELECTION = 10000;
    private static final int LITERATURE_SUBSCRIPTION = 611;
    private static final int MEDICAL_SHORT_VIDEO = 10001;
    private static final int TARGET_ANALYSIS = 10003;
    private static final int TARGET_ANALYSIS_315 = 315;
    private static final int ICM_HOME = 10004;
    private static final int EXPERT_INSIGHTS = 821;
    private static final int DYNAMIC_ATTENTION = 10005;
    private static final int BLANK_POINT_JUDGMENT = 318;
    private static final int CLINICAL_DRUG_DATA = 515;
    private static final int PPT_FUNCTION = 5538132;
    private static final int FUNCTION_5538134 = 5538134;

    private static final int EVALUATION_2142 = 2142;
    private static final int EVALUATION_213 = 213;
    private static final int EVALUATION_314 = 314;

    // 权限相关常量
    private static final int PERMISSION_GRANTED = 0;
    /**
     * hasExpertInsightsPermission accepts isSale values 0 and 1. Anything else, including the -1
     * default for an unset key, denies access.
     */
    private static final int PERMISSION_TRIAL = 1;
    private static final int PERMISSION_DENIED = -1;

    // 消息常量
    private static final String NO_PERMISSION_MSG = "暂无权限";
    private static final String MEMBER_ONLY_MSG = "会员可查看";
    private static final String TASK_IN_PROGRESS_MSG = "当前有空白点挖掘任务正在进行,请稍后再试";
    private static final String TASK_IN_PROGRESS_MSG_PPT = "当前有PPT任务正在进行,请稍后再试";

    // 任务状态常量
    private static final int TASK_COMPLETED_PPT = 6;
    private static final int TASK_COMPLETED_BlANK_SPOT = 10;

    // 临床药物数据标题
    private static final String LATEST_CLINICAL_DRUG_DATA = "最新临研药物数据";

    /**
     * 处理功能点击事件
     * @param context 上下文
     * @param functionId 功能ID
     */
    public static void handleFunctionClick(Context context, int functionId) {
        // 检查登录状态
        if (!isUserLoggedIn()) {
            // Returning here means logged-out taps are never recorded in usage history.
            navigateToLogin(context);
            return;
        }
        // 插入历史使用记录（异步执行）
        insertHistoryUsage(functionId);

        // 根据不同功能ID执行相应的跳转逻辑
        switch (functionId) {
            case POPULAR_SELECTION:
                handlePopularSelection(context);
                break;

            case LITERATURE_SUBSCRIPTION:
                handleLiteratureSubscription(context);
                break;

            case MEDICAL_SHORT_VIDEO:
                handleMedicalShortVideo(context);
                break;

            case TARGET_ANALYSIS:
            // Both ids open the same target-analysis screen, without a bundle.
            case TARGET_ANALYSIS_315:
                handleTargetAnalysis(context);
                break;

            case EXPERT_INSIGHTS:
                handleExpertInsights(context);
                break;

            case ICM_HOME:
                handleIcmHome(context);
                break;

            case DYNAMIC_ATTENTION:
                navigateToActivityWithBundle(context, AiAttentionLeadingDynamicActivity.class, functionId);
                break;

            case BLANK_POINT_JUDGMENT:
            // All three ids pass through the workflow-task check. Only 318 and 5538134 have a task
            // name to match, so 5538132 always reaches ChatActivity.
            case PPT_FUNCTION:
            case FUNCTION_5538134:
                handleBlankPointJudgment(context, functionId);
                break;
            case EVALUATION_2142:
            case EVALUATION_213:
            case EVALUATION_314:
                navigateToActivityWithBundle(context, NewChatActivity.class, functionId);
                break;
            case 6:
                // This id opens no screen; it only posts an event carrying the id and 1084.
                EventMessageBean eventMessageBean = new EventMessageBean(functionId, 1084);
                EventBus.getDefault().post(eventMessageBean);
                break;
            default:
                // Every id not listed above, including 515, opens AiChatRecycleViewActivity.
                handleDefaultFunction(context, functionId);
                break;
        }
    }

    /**
     * 检查用户是否已登录
     * @return 是否已登录
     */
    private static boolean isUserLoggedIn() {
        return SystemUtil.isLogin();
    }

    /**
     * 跳转到登录页面
     * @param context 上下文
     */
    private static void navigateToLogin(Context context) {
        IntentUtils.getIntents().Intent(context, LoginActivity.class, null);
    }

    /**
     * 跳转到指定Activity并传递功能ID
     * @param context 上下文
     * @param activityClass 目标Activity类
     * @param functionId 功能ID
     */
    private static void navigateToActivityWithBundle(Context context, Class<?> activityClass, int functionId) {
        // A fresh AIChatManager is created per navigation, used here only to look up the title for
        // the bundle.
        AIChatManager aiChatManager = new AIChatManager(context);
        Bundle bundle = createChatBundle(functionId, aiChatManager);
        IntentUtils.getIntents().Intent(context, activityClass, bundle);
    }

    /**
     * 跳转到指定Activity（无参数）
     * @param context 上下文
     * @param activityClass 目标Activity类
     */
    private static void navigateToActivity(Context context, Class<?> activityClass) {
        IntentUtils.getIntents().Intent(context, activityClass, null);
    }

    /**
     * 跳转到指定Activity并添加数据分析埋点
     * @param context 上下文
     * @param activityClass 目标Activity类
     * @param adsKey 数据分析键
     */
    private static void navigateWithAnalytics(Context context, Class<?> activityClass, String adsKey) {
        // The analytics event is recorded before the screen is opened.
        DotUtile.addUserUA(context, adsKey);
        navigateToActivity(context, activityClass);
    }

    /**
     * 处理"每日精选"功能
     */
    private static void handlePopularSelection(Context context) {
        navigateWithAnalytics(context, SelectionTodayActivity.class, "AI$009$004");
    }

    /**
     * 处理"文献订阅"功能
     */
    private static void handleLiteratureSubscription(Context context) {
        navigateWithAnalytics(context, AiChatLiteratureReadingActivity.class, "AI$009$003");
    }

    /**
     * 处理"医学短视频"功能
     */
    private static void handleMedicalShortVideo(Context context) {
        navigateWithAnalytics(context, ShortVideoActivity.class, "AI$009$006");
    }

    /**
     * 处理"科研靶点分析"功能
     */
    private static void handleTargetAnalysis(Context context) {
        navigateToActivity(context, TargetAnalysisActivity.class);
    }

    /**
     * 处理专家见解功能
     * @param context 上下文
     */
    private static void handleExpertInsights(Context context) {
        // 获取用户权限信息
        int isSale = SpzUtils.getInt("isSale", -1); // 默认值-1表示未设置
        // Access needs both an accepted isSale value and a non-empty enterpriseNames value.
        String enterpriseNames = SpzUtils.getString("enterpriseNames");

        if (hasExpertInsightsPermission(isSale, enterpriseNames)) {
            navigateWithAnalytics(context, ExpertInsighDemActivity.class, "AI$018$002");
        } else {
            showPermissionDeniedMessage();
        }
    }

    /**
     * 检查是否有专家见解权限
     * @param isSale 销售状态
     * @param enterpriseNames 企业名称
     * @return 是否有权限
     */
    private static boolean hasExpertInsightsPermission(int isSale, String enterpriseNames) {
        return (isSale == PERMISSION_GRANTED || isSale == PERMISSION_TRIAL)
                && !TextUtils.isEmpty(enterpriseNames);
    }

    /**
     * 处理ICM主页跳转
     * @param context 上下文
     */
    private static void handleIcmHome(Context context) {
        // Defaults to false, so a missing "ishy" flag shows the member-only toast.
        boolean isHy = SpzUtils.getBoolean("ishy", false);

        if (isHy) {
            navigateToActivity(context, IMCHomeActivity.class);
        } else {
            showMemberOnlyMessage();
        }
    }

    /**
     * 处理空白点判断功能
     * @param context 上下文
     * @param functionId 功能ID
     */
    private static void handleBlankPointJudgment(Context context, int functionId) {
        // Navigation happens only after the task query finishes, through WorkFlowTaskCallback, not
        // within this call.
        AppThreadManager.getInstance().executeDbTask(
                () -> App.getDatabase().MyDao().getAllWorkFlowTask(),
                new WorkFlowTaskCallback(context, functionId)
        );
    }

    /**
     * 处理默认功能
     * @param context 上下文
     * @param functionId 功能ID
     */
    private static void handleDefaultFunction(Context context, int functionId) {
        AIChatManager aiChatManager = new AIChatManager(context);

        // 特殊埋点处理
        if (functionId == CLINICAL_DRUG_DATA) {
            // The analytics tag is added only when the subtitle matches the constant. The bundle
            // and the target screen are the same as for any other default id.
            String subTitle = aiChatManager.getSubTitleForFunctionId(functionId);
            if (LATEST_CLINICAL_DRUG_DATA.equals(subTitle)) {
                DotUtile.addUserUA(context, "AI$008$002");
            }
        }

        Bundle bundle = createChatBundle(functionId, aiChatManager);
        IntentUtils.getIntents().Intent(context, AiChatRecycleViewActivity.class, bundle);
    }

    /**
     * 创建聊天页面的Bundle参数
     * @param functionId 功能ID
     * @param aiChatManager AI聊天管理器
     * @return 包含参数的Bundle
     */
    private static Bundle createChatBundle(int functionId, AIChatManager aiChatManager) {
        Bundle bundle = new Bundle();
        // The target screens receive the function id under "functionId" and its looked-up title
        // under "title".
        bundle.putInt("functionId", functionId);
        bundle.putString("title", aiChatManager.getTitleForFunctionId(functionId));
        return bundle;
    }

    /**
     * 显示权限拒绝消息
     */
    private static void showPermissionDeniedMessage() {
        ToastUtils.showShort(NO_PERMISSION_MSG);
    }

    /**
     * 显示仅限会员消息
     */
    private static void showMemberOnlyMessage() {
        ToastUtils.showShort(MEMBER_ONLY_MSG);
    }

    /**
     * 显示任务正在进行中消息
     */
    private static void showTaskInProgressMessage() {
        ToastUtils.showShort(TASK_IN_PROGRESS_MSG);
    }

    /**
     * 显示PPT任务正在进行中消息
     */
    private static void showTaskInProgressMessageForPPT() {
        ToastUtils.showShort(TASK_IN_PROGRESS_MSG_PPT);
    }

    /**
     * 插入历史使用记录（异步执行）
     * @param functionId 功能ID
     */
    private static void insertHistoryUsage(int functionId) {
        // A NumberFormatException from parsing the user id skips both the insert and the refresh
        // event.
        AppExecutors.runOnDbThread(() -> {
            try {
                HistoryUsageAssistantBean historyBean = createHistoryUsageBean(functionId);
                App.getDatabase().MyDao().insertHistoryUsageAssistant(historyBean);
                notifyHistoryRefresh();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 创建历史使用记录Bean
     * @param functionId 功能ID
     * @return HistoryUsageAssistantBean
     */
    private static HistoryUsageAssistantBean createHistoryUsageBean(int functionId)
            throws NumberFormatException {
        HistoryUsageAssistantBean bean = new HistoryUsageAssistantBean();
        bean.setFunctionId(functionId);
        // The stored user id is a string; a non-numeric value throws NumberFormatException here.
        bean.setUserId(Integer.parseInt(SpzUtils.getUserID()));
        bean.setUpdateTime(System.currentTimeMillis());
        return bean;
    }

    /**
     * 通知历史记录刷新
     */
    private static void notifyHistoryRefresh() {
        // Posted only after the insert call returns, on the database thread.
        EventBus.getDefault().post(new EventMessageBean(1080));
    }

    /**
     * 工作流任务数据库回调处理
     */
    private static class WorkFlowTaskCallback implements AppThreadManager.DbCallback<List<WorkFlowTaskBean>> {
        /**
         * Holds the context until the asynchronous task query completes.
         */
        private final Context context;
        private final int functionId;

        public WorkFlowTaskCallback(Context context, int functionId) {
            this.context = context;
            this.functionId = functionId;
        }

        @Override
        public void onComplete(List<WorkFlowTaskBean> taskList) {
            // With an active task, only 318 and 5538134 show a toast; any other id with an active
            // task does nothing.
            if (hasActiveTask(taskList)) {
                if (functionId == BLANK_POINT_JUDGMENT) {
                    showTaskInProgressMessage();
                } else if (functionId == FUNCTION_5538134) {
                    showTaskInProgressMessageForPPT();
                }
            } else {
                navigateToActivityWithBundle(context, ChatActivity.class, functionId);
            }
        }

        @Override
        public void onError(Exception e) {
            // On a query failure the stack trace is printed, and no toast or navigation follows.
            e.printStackTrace();
        }

        /**
         * 检查是否有正在进行的任务
         * @param taskList 任务列表
         * @return 是否有活动任务
         */
        private boolean hasActiveTask(List<WorkFlowTaskBean> taskList) {
            // A null or empty task list means nothing is running, which leads to navigation.
            if (taskList == null || taskList.isEmpty()) {
                return false;
            }

            for (WorkFlowTaskBean bean : taskList) {
                // A task is checked only against the name paired with the current function id. For
                // 5538134, a "参会PPT" task with status 6 is finished, while status 3 returns true
                // at once.
                if (functionId == FUNCTION_5538134 && "参会PPT".equals(bean.getTaskName())) {
                    if (bean.getTaskStatus() != TASK_COMPLETED_PPT) {
                        return true;
                    }
                } else if (functionId == BLANK_POINT_JUDGMENT &&
                        "空白点挖掘(工作流)".equals(bean.getTaskName())) {
                    if (bean.getTaskStatus() != TASK_COMPLETED_BlANK_SPOT) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
