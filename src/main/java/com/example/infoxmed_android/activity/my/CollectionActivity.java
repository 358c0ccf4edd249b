/*
 * Shows one favorites folder as a ViewPager of twelve list fragments, each built from the folder
 * name and an optional search keyword. The current page index, held in mPosition, decides which
 * fragment gets selection-mode changes and gives up its selected IDs, and it also sets the
 * category constant. The manage button turns selection mode on or off and shows or hides the move
 * bar. The move button passes the selected IDs, the folder name and the category to
 * MobileFavoritesDialog, whose callback reloads that page. A search, or clearing the search box,
 * rebuilds all twelve fragments with the new keyword, and a tab tap or page scroll leaves
 * selection mode.
 */
package com.example.infoxmed_android.activity.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.example.infoxmed_android.R;
import com.example.infoxmed_android.adapter.ClinicalViewPagerAdapter;
import com.example.infoxmed_android.adapter.college.MedicalCoursesFragmentCollectionFragment;
import com.example.infoxmed_android.base.BaseActivity;
import com.example.infoxmed_android.fragment.collection.AcademicMeetingFragment;
import com.example.infoxmed_android.fragment.collection.CommunityContentFragment;
import com.example.infoxmed_android.fragment.collection.ConsultingCollectionFragment;
import com.example.infoxmed_android.fragment.collection.DocumentCollectionFragment;
import com.example.infoxmed_android.fragment.collection.GuiDeCollectionFragment;
import com.example.infoxmed_android.fragment.collection.InstitutePlaybackFragment;
import com.example.infoxmed_android.fragment.collection.InstituteVideoFragment;
import com.example.infoxmed_android.fragment.collection.LiteratureCollectionFragment;
import com.example.infoxmed_android.fragment.collection.NationalNatureFragment;
import com.example.infoxmed_android.fragment.college.ClassificationArticleCollectionFragment;
import com.example.infoxmed_android.fragment.college.PopularScienceVideoCollectionFragment;
import com.example.infoxmed_android.weight.CustomSearchBox;
import com.example.infoxmed_android.weight.MagicIndicatorView;
import com.example.infoxmed_android.weight.dialog.MobileFavoritesDialog;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*
收藏
 */
public class CollectionActivity extends BaseActivity implements View.OnClickListener, CustomSearchBox.OnSearchBoxClickListener {
    /**
     * These values go to MobileFavoritesDialog as the category of the visible page, set in
     * onPageSelected. They are not contiguous: no constant here has the value 11, and the listed
     * order does not follow the numbers.
     */
    public static final int DOCUMENT = 1;// 文档
    public static final int INFORMATION = 2;// 咨询信息
    public static final int ACADEMIC_VIDEO = 3;// 学术视频
    public static final int ACADEMIC_DOCUMENT = 4;// 学术文档
    public static final int ACADEMIC_LIVE = 5;// 学术视频 -- 直播
    public static final int ACADEMIC_RECORDED = 6;// 学术视频 -- 录播
    public static final int QUESTION_BANK = 7;// 题库
    public static final int ACADEMIC_SHORT_VIDEO = 8;// 学术短视频
    public static final int NATIONAL_NATURE = 9;// 国家自然
    public static final int GUIDE = 10;// 指南
    public static final int ACADEMIC_MEETING = 16;// 学术会议
    public static final int COMMUNITY_CONTENT = 15;// 社区内容
    public static final int POPULAR_SCIENCE_VIDE = 12;// 科普视频
    public static final int MEDICAL_SCIENCE_ARTICLES = 13;// 医学科普文章
    public static final int MEDICAL_COURSES = 14;// 医学课程
    /**
     * Starts as DOCUMENT, the value onPageSelected gives page 0, so the first page has a category
     * before any page change happens.
     */
    private int category = DOCUMENT;
    private ViewPager viewpager;
    /**
     * The adapter is built with this list, and getFragmentData clears and refills this same list
     * before notifying that adapter. The order of entries is the page index used by every switch
     * on mPosition.
     */
    private ArrayList<Fragment> mListFragment = new ArrayList<>();
    private ClinicalViewPagerAdapter adapter;
    private List<String> mDataList;
    private RelativeLayout mRelativeMove;
    private TextView tvMove;
    private LiteratureCollectionFragment literatureCollectionFragment;// 文献
    private ConsultingCollectionFragment consultingCollectionFragment;// 资讯
    private DocumentCollectionFragment documentCollectionFragment;// 文档
    private GuiDeCollectionFragment mGuiDeCollectionFragment;// 临床
    private InstitutePlaybackFragment institutePlaybackFragment;// 机构回放
    private InstituteVideoFragment instituteVideoFragment;// 机构视频

    private CommunityContentFragment mCommunityCollectionFragment;// 社区
    private NationalNatureFragment nationalNatureFragment;// 国家自然
    /**
     * No code shown here assigns or reads this field; consultingCollectionFragment is the one used
     * at page 4.
     */
    private ConsultingCollectionFragment mConsultingCollectionFragment;

    private PopularScienceVideoCollectionFragment popularScienceVideoCollectionFragment;// 科普视频
    private ClassificationArticleCollectionFragment classificationArticleCollectionFragment;// 科普文章
    private MedicalCoursesFragmentCollectionFragment medicalCoursesFragmentCollectionFragment;//医学课程
    private AcademicMeetingFragment academicMeetingFragment;

    /**
     * Page index used by multipleChoiceOnCurrentPage, the move button and the dialog callback.
     * Index 0 is literatureCollectionFragment and index 11 is academicMeetingFragment, following
     * the add order in initData and getFragmentData.
     */
    private int mPosition;
    private String mFolderName;
    /**
     * True while the current page is in multi-select mode and the move bar is visible. Each place
     * that changes it also sets mRelativeMove visibility to match.
     */
    private boolean isMultipleChoice = false;

    @Override
    public void initView() {
        // getStringExtra returns null when the extra is absent, and this value goes to the title,
        // to every fragment factory and to the move dialog.
        mFolderName = getIntent().getStringExtra("folderName");
        // The tab titles are handed to MagicIndicatorView together with the pager in initData.
        mDataList = Arrays.asList(getResources().getStringArray(R.array.collect_menu));
        TextView title_text = findViewById(R.id.title_text);
        ImageView title_leftIco = findViewById(R.id.title_leftIco);
        TextView tv_manage = findViewById(R.id.tv_manage);
        title_text.setText(mFolderName);

        viewpager = findViewById(R.id.viewPager);
        mRelativeMove = findViewById(R.id.relative_move);
        tvMove = findViewById(R.id.tv_move);

        CustomSearchBox customSearchBox = findViewById(R.id.customSearchBox);
        customSearchBox.setHint(getString(R.string.home_keyword_search));
        customSearchBox.setOnSearchBoxClickListener(this);

        title_leftIco.setOnClickListener(this);
        tv_manage.setOnClickListener(this);

        tvMove.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The second argument is the search keyword, null on first load; getFragmentData passes
        // mSearchContent in the same slot.
        literatureCollectionFragment = LiteratureCollectionFragment.newInstance(mFolderName, null);
        mGuiDeCollectionFragment = GuiDeCollectionFragment.newInstance(mFolderName, null);
        nationalNatureFragment = NationalNatureFragment.newInstance(mFolderName, null);
        mCommunityCollectionFragment = CommunityContentFragment.newInstance(mFolderName, null);
        consultingCollectionFragment = ConsultingCollectionFragment.newInstance(mFolderName, null);
        instituteVideoFragment = InstituteVideoFragment.newInstance(mFolderName, null);
        documentCollectionFragment = DocumentCollectionFragment.newInstance(mFolderName, null);
        institutePlaybackFragment = InstitutePlaybackFragment.newInstance(mFolderName, null);

        popularScienceVideoCollectionFragment = PopularScienceVideoCollectionFragment.newInstance(mFolderName, null);
        classificationArticleCollectionFragment = ClassificationArticleCollectionFragment.newInstance(mFolderName, null);
        medicalCoursesFragmentCollectionFragment = MedicalCoursesFragmentCollectionFragment.newInstance(mFolderName, null);

        academicMeetingFragment = AcademicMeetingFragment.newInstance(mFolderName, null);

        // This add order fixes the page index of each fragment, and the switches in
        // onPageSelected, multipleChoiceOnCurrentPage and onClick depend on it. Reordering these
        // lines without updating every switch would send calls to the wrong page.
        mListFragment.add(literatureCollectionFragment);
        mListFragment.add(mGuiDeCollectionFragment);
        mListFragment.add(nationalNatureFragment);
        mListFragment.add(mCommunityCollectionFragment);
        mListFragment.add(consultingCollectionFragment);
        mListFragment.add(instituteVideoFragment);
        mListFragment.add(documentCollectionFragment);
        mListFragment.add(institutePlaybackFragment);

        mListFragment.add(popularScienceVideoCollectionFragment);
        mListFragment.add(classificationArticleCollectionFragment);
        mListFragment.add(medicalCoursesFragmentCollectionFragment);
        mListFragment.add(academicMeetingFragment);

        adapter = new ClinicalViewPagerAdapter(getSupportFragmentManager(), mListFragment);
        MagicIndicatorView magicIndicatorView = new MagicIndicatorView(this, viewpager, mDataList);
        // A tab tap during selection mode turns the mode off and tells the page stored in
        // mPosition. The tapped position argument is not used.
        magicIndicatorView.setListener(position -> {
            if (isMultipleChoice) {
                isMultipleChoice = false;
                mRelativeMove.setVisibility(View.GONE);
                multipleChoiceOnCurrentPage();
            }
        });
        // A limit equal to the fragment count, 12, keeps every page retained by the ViewPager
        // rather than destroyed as the user moves away. The fields then refer to live pages when
        // multipleChoice, getSelect or getList is called.
        viewpager.setOffscreenPageLimit(mListFragment.size());
        viewpager.setAdapter(adapter);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled fires many times during a swipe. The flag check makes the exit
                // run only on the first callback while selection mode is on, and it notifies
                // whichever page mPosition holds at that moment.
                if (isMultipleChoice) {
                    isMultipleChoice = false;
                    mRelativeMove.setVisibility(View.GONE);
                    multipleChoiceOnCurrentPage();
                }
            }

            @Override
            public void onPageSelected(int position) {
                // mPosition is only updated here, and it starts at 0.
                mPosition = position;
                // Maps the page index to the category sent to the move dialog. For example, page
                // 1, the guide fragment, gives GUIDE (10), and page 4, the consulting fragment,
                // gives INFORMATION (2). Indexes outside 0 to 11 leave category unchanged.
                switch (position) {
                    case 0:
                        category = DOCUMENT;
                        break;
                    case 1:
                        category = GUIDE;
                        break;
                    case 2:
                        category = NATIONAL_NATURE;
                        break;
                    case 3:
                        category = COMMUNITY_CONTENT;
                        break;
                    case 4:
                        category = INFORMATION;
                        break;
                    case 5:
                        category = ACADEMIC_VIDEO;
                        break;
                    case 6:
                        category = ACADEMIC_LIVE;
                        break;
                    case 7:
                        category = ACADEMIC_RECORDED;
                        break;
                    case 8:
                        category = POPULAR_SCIENCE_VIDE;
                        break;
                    case 9:
                        category = MEDICAL_SCIENCE_ARTICLES;
                        break;
                    case 10:
                        category = MEDICAL_COURSES;
                        break;
                    case 11:
                        category = ACADEMIC_MEETING;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /** Pushes isMultipleChoice to the page recorded in mPosition. */
    private void multipleChoiceOnCurrentPage() {
        switch (mPosition) {
            case 0:
                literatureCollectionFragment.multipleChoice(isMultipleChoice);
                break;
            case 1:
                mGuiDeCollectionFragment.multipleChoice(isMultipleChoice);
                break;
            case 2:
                nationalNatureFragment.multipleChoice(isMultipleChoice);
                break;
            case 3:
                mCommunityCollectionFragment.multipleChoice(isMultipleChoice);
                break;
            case 4:
                consultingCollectionFragment.multipleChoice(isMultipleChoice);
                break;
            case 5:
                instituteVideoFragment.multipleChoice(isMultipleChoice);
                break;
            case 6:
                documentCollectionFragment.multipleChoice(isMultipleChoice);
                break;
            case 7:
                institutePlaybackFragment.multipleChoice(isMultipleChoice);
                break;
            case 8:
                popularScienceVideoCollectionFragment.multipleChoice(isMultipleChoice);
                break;
            case 9:
                classificationArticleCollectionFragment.multipleChoice(isMultipleChoice);
                break;
            case 10:
                medicalCoursesFragmentCollectionFragment.multipleChoice(isMultipleChoice);
                break;
            case 11:
                academicMeetingFragment.multipleChoice(isMultipleChoice);
                break;
            default:
                break;
        }
    }

    /**
     * Kept as a field across clicks. The move branch fills it from the current page before it is
     * checked, and the default case keeps the last value.
     */
    private List<Integer> selectID;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_leftIco:
                finish();
                break;
            case R.id.tv_manage:
                // Toggles the mode and the move bar together, then pushes the new flag to the
                // current page only.
                if (isMultipleChoice) {
                    isMultipleChoice = false;
                    mRelativeMove.setVisibility(View.GONE);
                } else {
                    isMultipleChoice = true;
                    mRelativeMove.setVisibility(View.VISIBLE);
                }
                multipleChoiceOnCurrentPage();
                break;
            case R.id.tv_move:
                // Reads the IDs the user has checked on the visible page. The same index mapping
                // as multipleChoiceOnCurrentPage applies.
                switch (mPosition) {
                    case 0:
                        selectID = literatureCollectionFragment.getSelect();
                        break;
                    case 1:
                        selectID = mGuiDeCollectionFragment.getSelect();
                        break;
                    case 2:
                        selectID = nationalNatureFragment.getSelect();
                        break;
                    case 3:
                        selectID = mCommunityCollectionFragment.getSelect();
                        break;
                    case 4:
                        selectID = consultingCollectionFragment.getSelect();
                        break;
                    case 5:
                        selectID = instituteVideoFragment.getSelect();
                        break;
                    case 6:
                        selectID = documentCollectionFragment.getSelect();
                        break;
                    case 7:
                        selectID = institutePlaybackFragment.getSelect();
                        break;
                    case 8:
                        selectID = popularScienceVideoCollectionFragment.getSelect();
                        break;
                    case 9:
                        selectID = classificationArticleCollectionFragment.getSelect();
                        break;
                    case 10:
                        selectID = medicalCoursesFragmentCollectionFragment.getSelect();
                        break;
                    case 11:
                        selectID = academicMeetingFragment.getSelect();
                        break;
                    default:
                        break;
                }
                // A null or empty selection only shows a prompt toast. Otherwise the dialog gets
                // the folder, the IDs and the category from onPageSelected. For example, three
                // items checked on page 1 open the dialog with those three IDs and category 10.
                if (selectID != null && selectID.size() > 0) {
                    MobileFavoritesDialog mobileFavoritesDialog = new MobileFavoritesDialog(this, mFolderName, selectID, category);
                    // Runs when the dialog reports completion. It leaves selection mode, hides the
                    // move bar, and on the current page calls getList to reload it and then
                    // multipleChoice(false) to clear its selection state.
                    mobileFavoritesDialog.setListener(() -> {
                        isMultipleChoice = false;
                        mRelativeMove.setVisibility(View.GONE);
                        switch (mPosition) {
                            case 0:
                                literatureCollectionFragment.getList();
                                literatureCollectionFragment.multipleChoice(isMultipleChoice);
                                break;
                            case 1:
                                mGuiDeCollectionFragment.getList();
                                mGuiDeCollectionFragment.multipleChoice(isMultipleChoice);
                                break;
                            case 2:
                                nationalNatureFragment.getList();
                                nationalNatureFragment.multipleChoice(isMultipleChoice);
                                break;
                            case 3:
                                mCommunityCollectionFragment.getList();
                                mCommunityCollectionFragment.multipleChoice(isMultipleChoice);
                                break;
                            case 4:
                                consultingCollectionFragment.getList();
                                consultingCollectionFragment.multipleChoice(isMultipleChoice);
                                break;
                            case 5:
                                instituteVideoFragment.getList();
                                instituteVideoFragment.multipleChoice(isMultipleChoice);
                                break;
                            case 6:
                                documentCollectionFragment.getList();
                                documentCollectionFragment.multipleChoice(isMultipleChoice);
                                break;
                            case 7:
                                institutePlaybackFragment.getList();
                                institutePlaybackFragment.multipleChoice(isMultipleChoice);
                                break;
                            case 8:
                                popularScienceVideoCollectionFragment.getList();
                                popularScienceVideoCollectionFragment.multipleChoice(isMultipleChoice);
                                break;
                            case 9:
                                classificationArticleCollectionFragment.getList();
                                classificationArticleCollectionFragment.multipleChoice(isMultipleChoice);
                                break;
                            case 10:
                                medicalCoursesFragmentCollectionFragment.getList();
                                medicalCoursesFragmentCollectionFragment.multipleChoice(isMultipleChoice);
                                break;
                            case 11:
                                academicMeetingFragment.getList();
                                academicMeetingFragment.multipleChoice(isMultipleChoice);
                                break;
                            default:
                                break;
                        }
                    });
                    mobileFavoritesDialog.show();
                } else {
                    // Shown when nothing is selected, so the dialog never opens with an empty ID
                    // list.
                    ToastUtils.show("请选择");
                }
                break;
        }
    }

    @Override
    public int intiLayout() {
        // Layout resource for this screen, returned to BaseActivity.
        return R.layout.activity_collection;
    }

    @Override
    public void onDeleteClicked() {
        // Clearing the search box rebuilds every page with an empty keyword rather than the null
        // used on first load.
        mSearchContent = "";
        getFragmentData();
    }

    /**
     * Latest keyword from the search box, read only by getFragmentData.
     */
    private String mSearchContent;

    @Override
    public void onSearch(String keyword) {
        mSearchContent = keyword;
        getFragmentData();
    }

    /**
     * Builds twelve new fragment instances with the current keyword and points the fields at them,
     * so later switch calls reach the new pages. It then clears and refills the shared list in the
     * same index order and notifies the adapter. mPosition and category are not changed here.
     */
    private void getFragmentData() {
        mListFragment.clear();
        literatureCollectionFragment = LiteratureCollectionFragment.newInstance(mFolderName, mSearchContent);
        mGuiDeCollectionFragment = GuiDeCollectionFragment.newInstance(mFolderName, mSearchContent);
        nationalNatureFragment = NationalNatureFragment.newInstance(mFolderName, mSearchContent);
        mCommunityCollectionFragment = CommunityContentFragment.newInstance(mFolderName, mSearchContent);
        consultingCollectionFragment = ConsultingCollectionFragment.newInstance(mFolderName, mSearchContent);
        instituteVideoFragment = InstituteVideoFragment.newInstance(mFolderName, mSearchContent);
        documentCollectionFragment = DocumentCollectionFragment.newInstance(mFolderName, mSearchContent);
        institutePlaybackFragment = InstitutePlaybackFragment.newInstance(mFolderName, mSearchContent);
        popularScienceVideoCollectionFragment = PopularScienceVideoCollectionFragment.newInstance(mFolderName, mSearchContent);
        classificationArticleCollectionFragment = ClassificationArticleCollectionFragment.newInstance(mFolderName, mSearchContent);
        medicalCoursesFragmentCollectionFragment = MedicalCoursesFragmentCollectionFragment.newInstance(mFolderName, mSearchContent);
        academicMeetingFragment = AcademicMeetingFragment.newInstance(mFolderName, mSearchContent);

        mListFragment.add(literatureCollectionFragment);
        mListFragment.add(mGuiDeCollectionFragment);
        mListFragment.add(nationalNatureFragment);
        mListFragment.add(mCommunityCollectionFragment);
        mListFragment.add(consultingCollectionFragment);
        mListFragment.add(instituteVideoFragment);
        mListFragment.add(documentCollectionFragment);
        mListFragment.add(institutePlaybackFragment);
        mListFragment.add(popularScienceVideoCollectionFragment);
        mListFragment.add(classificationArticleCollectionFragment);
        mListFragment.add(medicalCoursesFragmentCollectionFragment);
        mListFragment.add(academicMeetingFragment);
        // The adapter received mListFragment in its constructor, and this call tells it that
        // list's contents were replaced in place.
        adapter.notifyDataSetChanged();
    }
}
