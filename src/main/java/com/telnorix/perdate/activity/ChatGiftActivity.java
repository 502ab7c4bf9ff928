/*
 * Shows a two-tab gift picker (common and advanced) for the chat friend whose id arrives in the
 * "ID" intent extra, and lets the user buy and send one gift. Gift lists are fetched a page at a
 * time on background threads from the virtual/query endpoint. Each page is appended to commonGifts
 * or advancedGifts and handed to the UI thread through messageHandler, which builds both grids on
 * a tab's first page and refreshes the adapter on later pages. Tapping a gift opens a confirm
 * dialog, and buyGift then either routes to a gold purchase screen or posts to gift/buy and
 * reports the outcome through handler codes. The tab headers switch the two layouts and slide a
 * cursor image across half the screen width.
 */
package com.telnorix.perdate.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a.b.m;
import com.telnorix.perdate.Contants;
import com.telnorix.perdate.R;
import com.telnorix.perdate.adapter.GiftAdapter;
import com.telnorix.perdate.bean.Gift;
import com.telnorix.perdate.util.GiftDownloader;
import com.telnorix.perdate.util.HttpUtil;
import com.telnorix.perdate.widget.DiySystemDialog;
import com.telnorix.perdate.widget.FootPullToRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener for the two tab headers only; the back button and the grids use their
 * own listeners.
 */
public class ChatGiftActivity extends BaseActivity implements View.OnClickListener {

    private Button backButton;
    private TextView titleView;
    private GridView commonGiftGrid;
    private GridView advancedGiftGrid;
    private GiftAdapter commonAdapter;
    private GiftAdapter advancedAdapter;
    private FootPullToRefreshView commonRefreshView;
    private FootPullToRefreshView advancedRefreshView;
    private m helper;

    /**
     * Shared between the loader threads, which append to them, and the adapters built in
     * setupGrids; onCreate creates them only for a logged-in user, and the loaders recreate them
     * if null.
     */
    private List<Gift> commonGifts;
    private List<Gift> advancedGifts;

    /**
     * Next 1-based page to request for each tab; the server index is page minus one, so page 1
     * sends index=0 and page 2 sends index=1.
     */
    private int commonPage = 1;
    private int advancedPage = 1;

    private LinearLayout commonLayout;
    private LinearLayout advancedLayout;

    private String friendId;

    public int cursorOffset = 0;
    /**
     * 横线的图片
     */
    private ImageView cursor;
    /**
     * 图片的宽度
     */
    private int cursorWidth;
    /**
     * 图片高度
     */
    private int cursorHeight;
    /**
     * 当前页
     */
    private int currentTab;
    /**
     * 每一个页面的宽度
     */
    private int tabWidth;
    /**
     * 1 while the common tab is shown and 0 while the advanced tab is shown; onClick uses it to
     * ignore taps on the tab that is already selected.
     */
    private int selectedTab;
    private TextView advancedTabText;
    private TextView commonTabText;

    /**
     * Runs on the UI thread and receives worker results: 200 or 400 after a common or advanced
     * page loads, 201 or 203 after a successful purchase, 202 after a failed one, and 666 to drop
     * the progress indicator.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    // On a tab's first page the adapters do not exist yet, so setupGrids builds
                    // both grids; later pages only push the grown list into the existing adapter.
                    if (commonPage == 1) {
                        setupGrids();
                    } else {
                        commonAdapter.updateGifts(commonGifts);
                    }

                    // The counter moves only after the page is shown, so the next footer refresh
                    // asks for the following index.
                    commonPage++;
                    break;
                case 400:

                    if (advancedPage == 1) {
                        // Each tab's first-page message calls setupGrids, so both grids are built
                        // once for each first page, using whatever each list holds at that moment.
                        setupGrids();
                    } else {
                        advancedAdapter.updateGifts(advancedGifts);
                    }

                    advancedPage++;
                    break;
                case 201:
                    Toast.makeText(ChatGiftActivity.this, R.string.sendgiftsuccess, Toast.LENGTH_SHORT)
                            .show();

                    // Only advanced gifts (type 6) reach this case; the gift name in msg.obj goes
                    // back to the calling activity under "gifName" with result code 3, and then
                    // the screen closes.
                    Intent intent = new Intent();
                    intent.putExtra("gifName", msg.obj.toString());
                    setResult(3, intent);
                    finish();
                    break;
                // Sent for common gifts: a toast only, and the screen stays open.
                case 203:
                    Toast.makeText(ChatGiftActivity.this, R.string.sendgiftsuccess, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 202:
                    Toast.makeText(ChatGiftActivity.this, R.string.sendgiftfailer, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 666:
                    disShowProgress();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chatgift);

        // Views, intent data and the first loads are set up only for a logged-in user; otherwise
        // onStart opens SplashActivity and finishes. initCursor and the tab headers below run in
        // both cases.
        if (Contants.currentUser != null) {
            backButton = (Button) findViewById(R.id.bt_back_mean);
            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    finish();

                }
            });
            titleView = (TextView) findViewById(R.id.tv_back_title);
            titleView.setText(getResources().getString(R.string.gifttitle));

            // Friend id from the caller; buyGift sends no request when it is null.
            friendId = getIntent().getStringExtra("ID");

            commonGiftGrid = (GridView) findViewById(R.id.gd_common_gift);
            advancedGiftGrid = (GridView) findViewById(R.id.gd_advanced_gift);

            commonLayout = (LinearLayout) findViewById(R.id.ll_chat_gift_common);
            advancedLayout = (LinearLayout) findViewById(R.id.ll_chat_gift_advanced);

            commonGifts = new ArrayList<Gift>();
            advancedGifts = new ArrayList<Gift>();

            initCommonRefresh();
            initAdvancedRefresh();
        }

        initCursor();

        findViewById(R.id.chat_gift_common_gift).setOnClickListener(this);
        findViewById(R.id.chat_gift_advanced_gift).setOnClickListener(this);

        commonTabText = (TextView) findViewById(R.id.tv_chat_gift_common_gift);
        advancedTabText = (TextView) findViewById(R.id.tv_chat_gift_advanced_gift);

        advancedTabText.setTextColor(Color.parseColor("#3c3c3c"));
        commonTabText.setTextColor(Color.parseColor("#027DCB"));

        // Starts on the common tab, which matches the header colors set just above.
        selectedTab = 1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_gift_common_gift:
                // Acts only while the advanced tab is current. The cursor slides from tabWidth
                // back to 0, and setFillAfter keeps it there after the 100 ms animation.
                if (selectedTab == 0) {
                    commonLayout.setVisibility(View.VISIBLE);
                    advancedLayout.setVisibility(View.GONE);

                    advancedTabText.setTextColor(Color.parseColor("#3c3c3c"));
                    commonTabText.setTextColor(Color.parseColor("#027DCB"));

                    selectedTab = 1;

                    Animation animation = new TranslateAnimation(tabWidth, 0, 0, 0);
                    animation.setFillAfter(true);
                    animation.setDuration(100);

                    cursor.startAnimation(animation);
                }
                break;

            case R.id.chat_gift_advanced_gift:
                // Mirror of the case above: the cursor slides from 0 to tabWidth, for example 540
                // px on a screen 1080 px wide.
                if (selectedTab == 1) {
                    commonLayout.setVisibility(View.GONE);
                    advancedLayout.setVisibility(View.VISIBLE);

                    advancedTabText.setTextColor(Color.parseColor("#027DCB"));
                    commonTabText.setTextColor(Color.parseColor("#3c3c3c"));

                    selectedTab = 0;

                    Animation animation = new TranslateAnimation(0, tabWidth, 0, 0);
                    animation.setFillAfter(true);
                    animation.setDuration(100);

                    cursor.startAnimation(animation);
                }
                break;

            default:
                break;
        }
    }

    private void initCommonRefresh() {

        // Stores the friend id in shared static state; initAdvancedRefresh writes the same value
        // again.
        Contants.chatFriendId = friendId;

        commonRefreshView = (FootPullToRefreshView) findViewById(R.id.chat_gift_common_foot_pull_refresh);
        // Each pull at the footer requests the next common page and hides the footer spinner after
        // a fixed second, whether or not the request has finished.
        commonRefreshView.setOnFooterRefreshListener(new FootPullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(FootPullToRefreshView view) {
                loadGifts(0, commonPage);
                commonRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        commonRefreshView.onFooterRefreshComplete();
                    }
                }, 1000);

            }
        });

        // Initial load of page 1 with gift type 0; the resulting 200 message makes setupGrids
        // build the grids.
        loadGifts(0, commonPage);
    }

    private void initAdvancedRefresh() {

        Contants.chatFriendId = friendId;

        advancedRefreshView = (FootPullToRefreshView) findViewById(R.id.chat_gift_advanced_foot_pull_refresh);
        advancedRefreshView.setOnFooterRefreshListener(new FootPullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(FootPullToRefreshView view) {
                // Advanced gifts are queried with type 6, the same type buyGift sends when they
                // are bought.
                loadAdvancedGifts(6, advancedPage);
                advancedRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        advancedRefreshView.onFooterRefreshComplete();
                    }
                }, 1000);

            }
        });

        // Initial advanced load, which runs in parallel with the common one; whichever reply
        // arrives first builds both grids.
        loadAdvancedGifts(6, advancedPage);
    }

    /**
     * 初始化横线
     */
    private void initCursor() {
        cursor = (ImageView) findViewById(R.id.cursor);
        Bitmap cursorImage = BitmapFactory.decodeResource(getResources(),
                R.drawable.titleprogress);

        cursorWidth = cursorImage.getWidth();
        cursorHeight = cursorImage.getHeight();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        //每个tab页的位置
        tabWidth = dm.widthPixels / 2;

        // Scales the cursor bitmap to exactly one tab width; for example a 100 px wide image on a
        // 1080 px screen gets 540 / 100 = 5.4. The height factor divides the height by itself, so
        // it is 1 and the height is unchanged.
        float scaleWidth = ((float) tabWidth) / cursorWidth;
        float scaleHeight = ((float) cursorHeight) / cursorHeight;

        // currentTab is always 0 here, so the translation below is 0 and the cursor starts under
        // the common tab.
        currentTab = 0;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        //横向平移x个单位，第一个页面的偏移
        float tabOffset = currentTab * tabWidth;
        matrix.postTranslate(tabOffset, 0);
        cursor.setImageMatrix(matrix);

        // A zero-distance translation with fill-after leaves the cursor at its starting position.
        Animation animation = new TranslateAnimation(0, 0, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(100);

        cursor.startAnimation(animation);
    }

    /**
     * Called from messageHandler on the first page of either tab. It creates new adapters over the
     * shared lists and wires the item clicks, replacing any adapters built earlier.
     */
    protected void setupGrids() {
        commonAdapter = new GiftAdapter(this, commonGifts);

        commonGiftGrid.setAdapter(commonAdapter);
        commonGiftGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        commonGiftGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Common gifts are bought with type 0.
                showSendGiftDialog(commonAdapter, arg2, 0);
            }
        });

        // The advanced refresh view is made visible only here, once a first page has arrived.
        advancedRefreshView.setVisibility(View.VISIBLE);

        advancedAdapter = new GiftAdapter(this, advancedGifts);

        advancedGiftGrid.setAdapter(advancedAdapter);
        advancedGiftGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        advancedGiftGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Advanced gifts are .gif files cached in external storage under Contants.giftDir,
                // each named after its gift.
                String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + File.separator;
                String gifPath = sdPath + Contants.giftDir + File.separator
                        + advancedGifts.get(arg2).getName() + ".gif";

                File gifFile = new File(gifPath);

                // A missing file starts a download of giftUrl plus name plus ".gif" and shows the
                // progress indicator. The confirm dialog opens at once in both branches and does
                // not wait for the download.
                if (!gifFile.exists()) {
                    showProgress("正在下载...");
                    List<String> tmp = new ArrayList<String>();
                    tmp.add(Contants.giftUrl + advancedGifts.get(arg2).getName() + ".gif");
                    GiftDownloader.download(messageHandler, ChatGiftActivity.this, tmp,
                            advancedGifts.get(arg2).getName() + ".gif");

                    showSendGiftDialog(advancedAdapter, arg2, 6);
                } else
                    showSendGiftDialog(advancedAdapter, arg2, 6);
            }
        });
    }

    /**
     * Asks the user to confirm. On OK it reads the gift at position from the given adapter and
     * calls buyGift with the type (0 for common, 6 for advanced).
     */
    public void showSendGiftDialog(final GiftAdapter adapter, final int position, final int type) {

        DiySystemDialog.Builder builder = new DiySystemDialog.Builder(ChatGiftActivity.this);
        builder.setTitle(R.string.dialog_note);
        builder.setMessage(R.string.sendgift);
        builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                Gift tmp = (Gift) adapter.getItem(position);
                buyGift(tmp, type);
            }
        });
        builder.create().show();
    }

    /**
     * Shown when a paid user's gold is below the price; OK opens TypeActivity with TYPE set to 1.
     */
    private void showPayGoldDialog(Gift tmp) {
        DiySystemDialog.Builder builder = new DiySystemDialog.Builder(ChatGiftActivity.this);
        builder.setTitle(R.string.dialog_note);
        builder.setMessage(R.string.paygold);
        builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                Intent intent = new Intent(ChatGiftActivity.this, TypeActivity.class);
                intent.putExtra("TYPE", 1);
                startActivity(intent);
            }
        });
        builder.create().show();
    }

    /**
     * Does nothing for a null gift. A user who is not free type and whose gold is below the price
     * gets the pay dialog. Anyone else with a known friend id sends a gift/buy request on a worker
     * thread.
     */
    protected void buyGift(final Gift tmp, final int type) {
        if (tmp != null) {
            // The price string must be a whole number, because Long.parseLong throws
            // NumberFormatException otherwise.
            Long price = Long.parseLong(tmp.getPrice());
            // Free-type users skip the balance check. For example, with 50 gold and a price of 80,
            // a paid user gets the pay dialog while a free user goes straight to the request.
            if (Contants.goldCount < price && Contants.userType != Contants.freeUserType) {
                showPayGoldDialog(tmp);
            }else if (friendId != null) {
                final String url = Contants.serverUrl + "gift/buy?";
                // The request carries the gift name as words, together with the gift id, the type
                // and the friend id.
                final String params = "device=1&words=" + tmp.getName() + "&gid="
                        + tmp.getId() + "&type=" + type + "&fid=" + friendId;
                new Thread() {
                    @Override
                    public void run() {
                        String success = HttpUtil.request(url, params);
                        try {
                            JSONObject result = new JSONObject(success);
                            // Status 1 means success. Any other status sends message 202, and a
                            // reply that is not valid JSON only clears the progress indicator.
                            switch (result.getInt("status")) {
                                case 1:
                                    // Only advanced gifts send 201 with their name, which ends the
                                    // screen; common gifts get 203.
                                    if (type == 6) {
                                        Message news = new Message();
                                        news.what = 201;
                                        news.obj = tmp.getName();
                                        messageHandler.sendMessage(news);
                                    }
                                    else
                                        messageHandler.sendEmptyMessage(203);

                                    disShowProgress();
                                    break;

                                default:
                                    messageHandler.sendEmptyMessage(202);
                                    disShowProgress();
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            disShowProgress();
                        }
                    }
                }.start();
                // The progress indicator is shown after the thread starts, and the worker clears
                // it on each of its paths.
                showProgress(R.string.loading);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (helper != null) {
            helper.a(this);
        }
    }

    /**
     * Fetches one page of 40 gifts of the given type and appends them to commonGifts; for example
     * pageindex 3 sends index=2. These gifts are built without a name. Type 0 reports 200, and any
     * other type reports 400.
     */
    private void loadGifts(final int type, int pageindex) {
        if (commonGifts == null) {
            commonGifts = new ArrayList<Gift>();
        }

        final String url = Contants.serverUrl + "virtual/query?";
        final String params = "device=1&type=" + type + "&index=" + (pageindex - 1)
                + "&size=40";

        new Thread() {
            @Override
            public void run() {
                String response = HttpUtil.request(url, params);
                try {
                    JSONObject responseObj = new JSONObject(response);
                    int status = responseObj.getInt("status");
                    switch (status) {
                        case 1:
                            JSONArray data = responseObj.getJSONArray("data");
                            String id;
                            String price;
                            String imgUrl;

                            // getString throws JSONException when an item lacks id, price or url.
                            // That skips the remaining items and the success message, but the
                            // gifts added before the failing item stay in the list.
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject gift = data.getJSONObject(i);
                                id = gift.getString("id");
                                price = gift.getString("price");
                                imgUrl = gift.getString("url");

                                commonGifts.add(new Gift(id, price, imgUrl));
                            }

                            if (type == 0) {
                                messageHandler.sendEmptyMessage(200);
                            } else {
                                messageHandler.sendEmptyMessage(400);
                            }
                            disShowProgress();
                            break;
                        default:
                            disShowProgress();
                            break;
                    }
                } catch (JSONException e) {
                    disShowProgress();
                    e.printStackTrace();
                }
            }
        }.start();
        showProgress(R.string.loading);
    }

    /**
     * Sends the same request as loadGifts but fills advancedGifts and also reads an optional name.
     * It always reports 400 on success.
     */
    private void loadAdvancedGifts(final int type, int pageindex) {
        if (advancedGifts == null) {
            advancedGifts = new ArrayList<Gift>();
        }

        final String url = Contants.serverUrl + "virtual/query?";
        final String params = "device=1&type=" + type + "&index=" + (pageindex - 1)
                + "&size=40";

        new Thread() {
            @Override
            public void run() {
                String response = HttpUtil.request(url, params);
                try {
                    JSONObject responseObj = new JSONObject(response);
                    int status = responseObj.getInt("status");
                    switch (status) {
                        case 1:
                            JSONArray data = responseObj.getJSONArray("data");
                            String id;
                            String price;
                            String imgUrl;
                            String name;

                            for (int i = 0; i < data.length(); i++) {
                                JSONObject gift = data.getJSONObject(i);
                                id = gift.getString("id");
                                price = gift.getString("price");
                                imgUrl = gift.getString("url");
                                // An item without a "name" field keeps an empty name.
                                name = "";

                                if (gift.has("name")) {
                                    name = gift.getString("name");
                                }

                                advancedGifts.add(new Gift(id, price, imgUrl, name));
                            }

                            messageHandler.sendEmptyMessage(400);
                            disShowProgress();
                            break;
                        default:
                            disShowProgress();
                            break;
                    }
                } catch (JSONException e) {
                    disShowProgress();
                    e.printStackTrace();
                }
            }
        }.start();
        showProgress(R.string.loading);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checks on every start, including returns to this screen, that a user is logged in, and
        // goes back to SplashActivity when none is.
        if (Contants.currentUser == null) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session analytics; each onResume call here is paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
