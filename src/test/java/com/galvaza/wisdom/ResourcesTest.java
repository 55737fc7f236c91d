/*
 * Checks the app's resources without starting any screen. The first test inflates each layout
 * named in LAYOUTS, finds every listed id in the inflated tree and, where a class is given, checks
 * the view is an instance of that class, which type resolves from a short name through PACKAGES.
 * The second test loads the validator strings, the picture-choice array, the welcome animation and
 * two drawables, and checks their shape. Both tests read through one themed context and its
 * Resources, built per test instance from the Robolectric application, so no call order is needed.
 */
package com.galvaza.wisdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The layouts hold the views their users look up, of the class they cast them to; the other resources load. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    /** The title bar that client.ui.NavibarBack looks up. */
    private static final String NAV = "btn_back:ImageView tv_title:TextView layout_navibar_back btn_right:Button";

    /** Layout, then its ids ("id:Class" where a user casts; "@id" is an android id; NAV the title bar). */
    private static final String[] LAYOUTS = {
        "activity_welcome iv_welcome_loading_item:ImageView",
        "activity_guide btn_start",
        "activity_login et_username:EditText et_password:EditText btn_login:Button btn_register:Button"
            + " view_forgot_password:RippleLinearLayout btn_guider:Button",
        "activity_register NAV et_tel:EditText et_pwd:EditText et_repwd:EditText btn_register:Button view_loginother",
        "activity_find_password1 NAV et_phone:EditText",
        "activity_update_password NAV btn_update:Button et_old_password:EditText et_new_pwd:EditText"
            + " et_repeat_new_pwd:EditText",
        "activity_feedback NAV et_feedback:EditText et_phone:EditText btn_submit:Button",
        "activity_main_tab @tabhost:FragmentTabHost realtabcontent @tabs:TabWidget @tabcontent",
        "ui_custom_tab tab_icon:ImageView tab_text:TextView",
        "activity_horse btn_back:ImageView btn_search:ImageView select_bar:SelectBar swipe_container:SwipeRefreshLayout"
            + " listview_local_business:LoadMoreListView",
        "activity_horse_search NAV searchbar:SearchBarView swipe_container:SwipeRefreshLayout"
            + " listview_local_business:LoadMoreListView",
        "activity_local_business_search NAV searchbar:SearchBarView swipe_container:SwipeRefreshLayout"
            + " listview_local_business:LoadMoreListView",
        "activity_localbusiness_search_by_type NAV searchbar:SearchBarView swipe_container:SwipeRefreshLayout"
            + " listview_local_business:LoadMoreListView",
        "activity_local_business_list NAV btn_search:ImageView swipe_container:SwipeRefreshLayout"
            + " listview_local_business:LoadMoreListView",
        "activity_entertainment pager:ViewPager indicator:CirclePageIndicator view_buy_coupon btn_back:ImageView"
            + " btn_search:ImageView lv_tuijian:NestedListView infinite_anim_circle:InfiniteIndicatorLayout",
        "activity_localbusiness_home pager:ViewPager indicator:CirclePageIndicator view_buy_coupon btn_back:ImageView"
            + " btn_search:ImageView lv_tuijian:NestedListView infinite_anim_circle:InfiniteIndicatorLayout",
        "view_entertainment_menu nice_foods ktv_bar massage_foot_bath movie others",
        "view_local_business_menu nice_foods hotel beauty_salon education_training clothing supermarket building"
            + " pharmacy_clinic",
        "view_local_business_menu_two wedding_photography advertisement_printing carservice other_business",
        "activity_local_business_detail NAV view_big_image imv_thumb:ImageView tv_title_detail:TextView"
            + " imv_buy_coupon:ImageView tv_ad:TextView tv_sale_status:TextView tv_sale_time:TextView"
            + " tv_address:TextView tv_desc:AutofitTextView imv_big_image:ImageView view_shop imv_shop_icon:ImageView",
        "activity_business_album NAV tabs:PagerSlidingTabStrip pager:ViewPager",
        "fragment_business_album gv_main_grid:GridView",
        "activity_local_business_image_preview view_pager:HackyViewPager tv_img_index:TextView"
            + " tv_environment_desc:TextView tv_menu_content:TextView tv_menu_price:TextView",
        "image_preview_item photoview:PhotoView progress:ProgressBar",
        "activity_coupon btn_pay:Button tv_total_price:TextView lv_coupon_list:ListView view_my_coupon"
            + " layout_navibar_back",
        "activity_pay NAV tv_price:TextView ckb_alipay_button:CheckBox ckb_weixin_button:CheckBox btn_pay:Button",
        "activity_my_coupon_list NAV list:ListView",
        "activity_my_coupon_detail layout_navibar_back view_used_coupon tv_tip:TextView view_pager:HackyViewPager"
            + " imv_coupon:ImageView tv_unused_total:TextView",
        "view_page_qrcode_img imv_qrcode:ImageView",
        "activity_my_coupon_used_list listview_un_used:ListView tv_sub_title:TextView tv_total:TextView"
            + " layout_navibar_back",
        "activity_localinfo_bar pager:ViewPager tabs:PagerSlidingTabStrip btn_back:ImageView btn_right:ImageView",
        "activity_used_market pager:ViewPager tabs:PagerSlidingTabStrip btn_back:ImageView btn_right:ImageView",
        "activity_local_info_bar_detail NAV imv_big_image:ImageView imv_btn_call:ImageView tv_title_content:TextView"
            + " tv_content:TextView tv_tell:TextView tv_contact:TextView tv_address:TextView",
        "activity_used_market_detail NAV imv_big_image:ImageView imv_btn_call:ImageView tv_title_content:TextView"
            + " tv_content:TextView tv_tell:TextView tv_contact:TextView tv_address:TextView",
        "activity_new_country_side_detail NAV imv_big_image:ImageView imv_btn_call:ImageView desc:AutofitTextView"
            + " tv_title_content:TextView tv_address:TextView",
        "activity_local_info_bar_publish NAV imv_arrow:ImageView layout_title rdgp_type:RadioGroup"
            + " rbtn_the_one:RadioButton rbtn_the_two:RadioButton et_title:EditText et_desc:EditText"
            + " et_contact:EditText et_telno:EditText et_address:EditText btn_publish:Button ckb_agree:CheckBox"
            + " tv_publish_license gallery_image:GridView view_radio_type view_photo",
        "activity_natives_meet_publish NAV imv_arrow:ImageView layout_title et_content:EditText gallery_image:GridView"
            + " btn_publish",
        "activity_new_country_side_publish NAV imv_arrow:ImageView layout_title btn_publish:Button"
            + " rdgp_type:RadioGroup rbtn_one:RadioButton rbtn_two:RadioButton et_title:EditText et_desc:EditText"
            + " et_feature:EditText et_contact:EditText et_telno:EditText et_address:EditText et_unit:EditText"
            + " ckb_agree:CheckBox view_feature view_radio_button view_publish_unit gallery_image:GridView"
            + " tv_publish_license",
        "activity_usedmarket_publish NAV imv_arrow:ImageView layout_title et_title:EditText et_desc:EditText"
            + " et_price:EditText et_contact:EditText et_telno:EditText et_address:EditText ckb_agree:CheckBox"
            + " btn_publish:Button gallery_image:GridView rdgp_type:RadioGroup rbtn_transfer:RadioButton"
            + " rbtn_request_buy:RadioButton tv_publish_license",
        "activity_natives_meet_detail NAV swipe_container:SwipeRefreshLayout listview_local_business:LoadMoreListView"
            + " tv_no_comment:TextView et_comment:EditText tv_send:TextView",
        "header_matives_meet_detail tel_no:TextView create_time:TextView short_content:TextView grid_img:GridView"
            + " header_icon:ImageView tv_comment_total:TextView",
        "activity_license_dialog NAV webview:WebView",
        "activity_web_detail NAV webview:WebView",
        "activity_dialect_greetings NAV infinite_anim_circle:InfiniteIndicatorLayout list:RefreshLoadMoreListView"
            + " btn_go_record:Button full empty",
        "dialog_record_audio btn_close:ImageView btn_play:ImageView icon_status:ImageView tv_sec:TextView"
            + " btn_reset:Button btn_control:Button btn_publish:Button",
        "activity_delicious_street NAV grid:GridView infinite_anim_circle:InfiniteIndicatorLayout",
        "activity_shopping_mall NAV grid:GridView infinite_anim_circle:InfiniteIndicatorLayout",
        "activity_visiting_service NAV grid:GridView infinite_anim_circle:InfiniteIndicatorLayout",
        "activity_public_service NAV grid:GridView",
        "activity_local_bank_list NAV listview_local_bank:ListView",
        "activity_tourist_spot NAV listview_tourist:LoadMoreListView",
        "activity_basic_map NAV map:MapView",
        "activity_poi_keyword_search NAV et_keyword:EditText lv_poi:ListView btn_search",
        "activity_weather NAV layout_weather iv_weather:ImageView tv_weather:TextView lv_weather:ListView",
        "activity_new_countryside_list NAV pager:ViewPager tabs:PagerSlidingTabStrip",
        "activity_universal_query NAV rg_type:RadioGroup et_account:EditText lv_detail:ListView btn_query"
            + " rb_electric rb_gas",
        "activity_about NAV tv_app_name:TextView tv_version:TextView",
        "fragment_home_page header_bar btn_tianqi:ImageView btn_right:RelativeLayout btn_title:LinearLayout"
            + " tv_title:TextView iv_mask:ImageView grid:GridView infinite_anim_circle:InfiniteIndicatorLayout",
        "ui_list_item_picker lv_list:ListView btn_cancel:TextView",
        "fragment_local_information tabs:PagerSlidingTabStrip pager:ViewPager",
        "fragment_natives_meet btn_publish:Button tabs:PagerSlidingTabStrip pager:ViewPager",
        "fragment_natives_meet_info_list list_natives_meet_info:PageListView",
        "fragment_news listview_news:PageListView",
        "fragment_agriculture_knowledge swipe_container:SwipeRefreshLayout listview_knowledge:LoadMoreListView",
        "fragment_local_info_bar swipe_container:SwipeRefreshLayout listview_local_business:LoadMoreListView",
        "fragment_local_infomation_list swipe_container:SwipeRefreshLayout listview_local_business:LoadMoreListView",
        "fragment_personal_center imv_header_icon:CircleImageView tv_telno:TextView btn_update_password btn_coupon"
            + " btn_about btn_feedback btn_clear_cache btn_upgrade layout_exit_login",
        "view_header infinite_anim_circle:InfiniteIndicatorLayout",
        "item_agricultural_tourist tv_title:TextView tv_time:TextView tv_content:TextView tv_contact:TextView"
            + " imv_product:ImageView btn_location:ImageView im_call:ImageView",
        "item_new_countryside_list tv_title:TextView tv_time:TextView tv_content:TextView tv_contact:TextView"
            + " imv_product:ImageView im_call:ImageView",
        "item_list_used_market tv_product_title:TextView tv_time:TextView tv_price:TextView tv_contact:TextView"
            + " imv_product:ImageView im_call",
        "item_body_building_list tel_no:TextView create_time:TextView tv_total_comment:TextView"
            + " short_content:TextView grid_img:GridView header_icon:ImageView",
        "item_counpon imv_coupon:ImageView btn_add:ImageButton btn_reduce:ImageButton et_number:EditText"
            + " tv_unit_price:TextView",
        "item_delicious_street imv_icon:ImageView tv_name:TextView",
        "item_gallery_image iv_img:ImageView iv_clear_img:ImageView iv_add:ImageView",
        "item_horse_list imv_state:ImageView tv_state:TextView tv_location:TextView tv_car_type:TextView"
            + " tv_car_number:TextView imv_header_icon:CircleImageView tv_nickName:TextView tv_services:TextView"
            + " view_ad tv_ad:TextView view_call tv_adtime:TextView",
        "item_local_bank_list imv_image:ImageView title:TextView telNo:TextView size:TextView btn_download:Button",
        "item_local_business tv_title:TextView tv_content:TextView tv_address:TextView tv_distance:TextView"
            + " tv_discount:TextView btn_location:ImageView btn_phone:ImageView imv_cover:ImageView img_tag:ImageView",
        "item_recommended_dialect iv_avatar:ImageView tv_seconds:TextView iv_player_anim:ImageView",
        "item_tourist_spot imv_tourist:ImageView tv_title:TextView tv_name:TextView imv_location:ImageView"
            + " imv_call:ImageView",
        "item_water_electric_gs_detail tv_month:TextView tv_account:TextView tv_consumption:TextView tv_fee:TextView"
            + " tv_unit_price:TextView",
        "layout_simple_item ll_simple_item:LinearLayout iv_simple_item_Weather:ImageView"
            + " tv_simple_item_weather:TextView tv_simple_item_temp:TextView tv_simple_item_week:TextView",
        "item_news imv_thumb:ImageView tv_title:TextView tv_time:TextView tv_content:TextView",
        "item_img_grid imv_img:ImageView",
        "item_comment iv_avatar:ImageView tv_name:TextView tv_time:TextView tv_content:TextView",
        "item_used_coupon tv_name:TextView tv_time:TextView tv_count:TextView",
        "item_my_coupon imv_coupon:ImageView tv_total:TextView tv_unused:TextView",
        "item_text",
    };

    /** Where the classes named above live, searched in this order. */
    private static final String[] PACKAGES = { "com.galvaza.wisdom.client.widget.",
        "com.galvaza.wisdom.client.widget.searchbar.", "com.galvaza.wisdom.client.widget.select.",
        "com.galvaza.wisdom.client.widget.autofittextview.", "com.galvaza.wisdom.base.widget.",
        "com.galvaza.wisdom.base.widget.autoscroll.", "com.galvaza.wisdom.base.widget.autoscroll.indicator.",
        "com.galvaza.wisdom.base.widget.pagelist.", "com.galvaza.wisdom.base.widget.flatui.",
        "com.galvaza.wisdom.stub.map.", "com.synwing.watching.app.platform.ui.app.widget.photoview.", "com.astuetz.",
        "de.hdodenhof.circleimageview.", "android.widget.", "android.webkit.", "android.support.v4.app.",
        "android.support.v4.view.", "android.support.v4.widget." };

    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
            android.R.style.Theme_Light_NoTitleBar);
    /**
     * Both tests read through these Resources, the ones the themed wrapper exposes, so
     * identifiers, strings and drawables come from the same package resources the layouts are
     * inflated from.
     */
    private final Resources res = context.getResources();

    @Test
    public void everyLayoutHoldsTheViewsItsUsersLookUp() throws Exception {
        // Each row is a layout name followed by space-separated entries, each either a bare id,
        // which only has to exist, or "id:Class", which must also match the class.
        for (String row : LAYOUTS) {
            // The marker is swapped for the title-bar entries before splitting, so
            // "activity_feedback NAV et_feedback:EditText" becomes the layout name, then
            // btn_back:ImageView, tv_title:TextView, layout_navibar_back and btn_right:Button,
            // then et_feedback:EditText.
            String[] spec = row.replace("NAV", NAV).split(" ");
            // getIdentifier returns 0 for an unknown name, and inflating resource 0 throws
            // Resources.NotFoundException, so a renamed or deleted layout fails the test here. The
            // null parent is enough because only the view tree is searched, not its layout
            // parameters.
            View root = LayoutInflater.from(context).inflate(res.getIdentifier(spec[0], "layout", "com.galvaza.wisdom"), null);
            // Starts at 1 because spec[0] holds the layout name, not an id.
            for (int i = 1; i < spec.length; i++) {
                // A bare id gives a one-element array and "tv_title:TextView" gives two, which is
                // how the class check below knows whether to run.
                String[] idClass = spec[i].split(":");
                // A leading '@' selects the android package, so "@tabhost" looks up
                // android.R.id.tabhost; every other name is looked up among the app's own ids.
                int id = idClass[0].startsWith("@") ? res.getIdentifier(idClass[0].substring(1), "id", "android")
                        : res.getIdentifier(idClass[0], "id", "com.galvaza.wisdom");
                View view = root.findViewById(id);
                // The message names the layout and the id, e.g. "activity_login lacks btn_guider",
                // so a failing row can be found without a debugger.
                assertNotNull(spec[0] + " lacks " + idClass[0], view);
                if (idClass.length > 1) {
                    // isInstance accepts subclasses, so a Button passes a TextView check and a
                    // LoadMoreListView would pass ListView. The class name is resolved again for
                    // every entry, and an unresolvable name leaves type by its
                    // ClassNotFoundException, so the test ends with an error rather than an
                    // assertion failure.
                    assertTrue(spec[0] + ": " + idClass[0] + " is no " + idClass[1], type(idClass[1]).isInstance(view));
                }
            }
        }
    }

    @Test
    public void validatorMessagesPictureChoicesAndCastDrawablesLoad() {
        // These five messages are read by id, so a missing string throws
        // Resources.NotFoundException in getString and an empty one fails the check below.
        for (int id : new int[] { R.string.verify_failed_mobile_null, R.string.verify_failed_mobile,
                R.string.verify_failed_login_password, R.string.verify_failed_re_login_password,
                R.string.verify_failed_re_login_password_nosame }) {
            assertFalse(res.getString(id).isEmpty());
        }
        // [0] album, [1] camera: the publish screens map the index to the action
        String[] choices = res.getStringArray(R.array.choose_picture);
        // Exactly two choices in this order; a third entry, a swapped pair or changed wording
        // fails, since the index-to-action mapping depends on it.
        assertEquals(2, choices.length);
        assertEquals("相册", choices[0]);
        assertEquals("拍照", choices[1]);
        // the welcome screen moves on when its animation ends
        Animation welcome = AnimationUtils.loadAnimation(context, R.anim.welcome_loading);
        // A repeat count other than 0 would keep the animation from ending at all, and a zero
        // duration is rejected too.
        assertEquals(0, welcome.getRepeatCount());
        assertTrue(welcome.getDuration() > 0);
        // Both drawables must inflate as frame animations, because code that casts them to
        // AnimationDrawable would otherwise throw ClassCastException.
        assertTrue(res.getDrawable(R.drawable.recorder, null) instanceof AnimationDrawable);
        assertTrue(res.getDrawable(R.drawable.player, null) instanceof AnimationDrawable);
    }

    /**
     * Returns the first class that loads when a package prefix from PACKAGES is put before name,
     * in array order. "TextView" is tried in each app and library package before
     * android.widget.TextView loads, so a same-named class in an earlier package would win.
     */
    private static Class<?> type(String name) throws ClassNotFoundException {
        for (String p : PACKAGES) {
            try {
                // Class.forName also initializes the class it finds, so static initializers of
                // each checked view class run during the test.
                return Class.forName(p + name);
            } catch (ClassNotFoundException e) {
                // next package
            }
        }
        // Reached only when no package in the list holds the name; the exception carries the short
        // name, e.g. "SearchBarView".
        throw new ClassNotFoundException(name);
    }
}
