/*
 * Turns a layout's root view into the matching binding object, and translates between layout tags,
 * layout resource ids and bindable property ids. A lookup table reduces each known layout resource
 * id to a small local number, and getDataBinder switches on that number. The root view's tag must
 * then equal "layout/<name>_0" before the binding class for that layout is built. getLayoutId goes
 * the other way, from tag string to resource id, and convertBrIdToString names the numeric
 * property ids held in BR. collectDependencies returns two further mappers, one from the base
 * adapters library and one from the common package.
 */
package com.lanmerio.wallpaper;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.lanmerio.wallpaper.databinding.ActivityAboutUsBindingImpl;
import com.lanmerio.wallpaper.databinding.ActivityAuthorVideoListBindingImpl;
import com.lanmerio.wallpaper.databinding.ActivityBottomNavigationBindingImpl;
import com.lanmerio.wallpaper.databinding.ActivityWallPaperDetailBindingImpl;
import com.lanmerio.wallpaper.databinding.DialogPermissionTipsBindingImpl;
import com.lanmerio.wallpaper.databinding.DialogPrivacyProtectBindingImpl;
import com.lanmerio.wallpaper.databinding.DialogWatchRewardVdeoAdBindingImpl;
import com.lanmerio.wallpaper.databinding.FragmentContentBindingImpl;
import com.lanmerio.wallpaper.databinding.FragmentContentCategoryBindingImpl;
import com.lanmerio.wallpaper.databinding.FragmentContentDetailBindingImpl;
import com.lanmerio.wallpaper.databinding.FragmentDebugBindingImpl;
import com.lanmerio.wallpaper.databinding.FragmentMineBindingImpl;
import com.lanmerio.wallpaper.databinding.FragmentSplashBindingImpl;
import com.lanmerio.wallpaper.databinding.FragmentTelShowBindingImpl;
import com.lanmerio.wallpaper.databinding.FragmentVideoDetailBindingImpl;
import com.lanmerio.wallpaper.databinding.FragmentWallPaperBindingImpl;
import com.lanmerio.wallpaper.databinding.ItemContentDetailFeedPictureBindingImpl;
import com.lanmerio.wallpaper.databinding.ItemContentDetailFeedVodeoBindingImpl;
import com.lanmerio.wallpaper.databinding.ItemContentFeedPictureBindingImpl;
import com.lanmerio.wallpaper.databinding.ItemContentFeedVodeoBindingImpl;
import com.lanmerio.wallpaper.databinding.ItemDebugOpenPageBindingImpl;
import com.lanmerio.wallpaper.databinding.ItemVideoDetailBindingImpl;
import com.lanmerio.wallpaper.databinding.ItemVideoFeedDetailBindingImpl;
import com.lanmerio.wallpaper.databinding.ItemWallPaperDetailBindingImpl;
import com.lanmerio.wallpaper.databinding.ItemWallPaperFeedDetailBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state, only three static tables. Each is filled in a static initializer and
 * only read afterwards, so any instance gives the same answers.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout numbers run from 1 to 25 with no gaps. 0 is left unused because
   * SparseIntArray.get returns 0 for a missing key, and getDataBinder reads 0 as a layout this
   * class does not handle.
   */
  private static final int LAYOUT_ACTIVITYABOUTUS = 1;

  private static final int LAYOUT_ACTIVITYAUTHORVIDEOLIST = 2;

  private static final int LAYOUT_ACTIVITYBOTTOMNAVIGATION = 3;

  private static final int LAYOUT_ACTIVITYWALLPAPERDETAIL = 4;

  private static final int LAYOUT_DIALOGPERMISSIONTIPS = 5;

  private static final int LAYOUT_DIALOGPRIVACYPROTECT = 6;

  private static final int LAYOUT_DIALOGWATCHREWARDVDEOAD = 7;

  private static final int LAYOUT_FRAGMENTCONTENT = 8;

  private static final int LAYOUT_FRAGMENTCONTENTCATEGORY = 9;

  private static final int LAYOUT_FRAGMENTCONTENTDETAIL = 10;

  private static final int LAYOUT_FRAGMENTDEBUG = 11;

  private static final int LAYOUT_FRAGMENTMINE = 12;

  private static final int LAYOUT_FRAGMENTSPLASH = 13;

  private static final int LAYOUT_FRAGMENTTELSHOW = 14;

  private static final int LAYOUT_FRAGMENTVIDEODETAIL = 15;

  private static final int LAYOUT_FRAGMENTWALLPAPER = 16;

  private static final int LAYOUT_ITEMCONTENTDETAILFEEDPICTURE = 17;

  private static final int LAYOUT_ITEMCONTENTDETAILFEEDVODEO = 18;

  private static final int LAYOUT_ITEMCONTENTFEEDPICTURE = 19;

  private static final int LAYOUT_ITEMCONTENTFEEDVODEO = 20;

  private static final int LAYOUT_ITEMDEBUGOPENPAGE = 21;

  private static final int LAYOUT_ITEMVIDEODETAIL = 22;

  private static final int LAYOUT_ITEMVIDEOFEEDDETAIL = 23;

  private static final int LAYOUT_ITEMWALLPAPERDETAIL = 24;

  private static final int LAYOUT_ITEMWALLPAPERFEEDDETAIL = 25;

  /**
   * Keyed by R.layout resource id and valued by the LAYOUT_ constants above. It is sized for the
   * 25 entries put in the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(25);

  static {
    // Each layout appears three times in this class: here, as a case in getDataBinder, and as a
    // tag key in InnerLayoutIdLookup. A layout left out of this table makes getDataBinder return
    // null. A layout left out of the tag table makes getLayoutId return 0.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_about_us, LAYOUT_ACTIVITYABOUTUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_author_video_list, LAYOUT_ACTIVITYAUTHORVIDEOLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_bottom_navigation, LAYOUT_ACTIVITYBOTTOMNAVIGATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_wall_paper_detail, LAYOUT_ACTIVITYWALLPAPERDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_permission_tips, LAYOUT_DIALOGPERMISSIONTIPS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_privacy_protect, LAYOUT_DIALOGPRIVACYPROTECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_watch_reward_vdeo_ad, LAYOUT_DIALOGWATCHREWARDVDEOAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_content, LAYOUT_FRAGMENTCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_content_category, LAYOUT_FRAGMENTCONTENTCATEGORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_content_detail, LAYOUT_FRAGMENTCONTENTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_debug, LAYOUT_FRAGMENTDEBUG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mine, LAYOUT_FRAGMENTMINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_splash, LAYOUT_FRAGMENTSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_tel_show, LAYOUT_FRAGMENTTELSHOW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_video_detail, LAYOUT_FRAGMENTVIDEODETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_wall_paper, LAYOUT_FRAGMENTWALLPAPER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_content_detail_feed_picture, LAYOUT_ITEMCONTENTDETAILFEEDPICTURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_content_detail_feed_vodeo, LAYOUT_ITEMCONTENTDETAILFEEDVODEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_content_feed_picture, LAYOUT_ITEMCONTENTFEEDPICTURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_content_feed_vodeo, LAYOUT_ITEMCONTENTFEEDVODEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_debug_open_page, LAYOUT_ITEMDEBUGOPENPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_video_detail, LAYOUT_ITEMVIDEODETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_video_feed_detail, LAYOUT_ITEMVIDEOFEEDDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_wall_paper_detail, LAYOUT_ITEMWALLPAPERDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_wall_paper_feed_detail, LAYOUT_ITEMWALLPAPERFEEDDETAIL);
  }

  /**
   * Builds the binding for a layout with a single root view. For example, a root inflated from
   * R.layout.fragment_mine maps to local number 12. Its tag "layout/fragment_mine_0" matches case
   * 12, so a new FragmentMineBindingImpl wrapping component and view is returned.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Converts the R.layout resource id into this class's own 1 to 25 numbering, so the switch can
    // use the LAYOUT_ constants as case labels.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A resource id missing from the table yields 0 and skips straight to the null return, without
    // reading the view or throwing.
    if(localizedLayoutId > 0) {
      // The tag is only read for layouts this class knows. A root view of such a layout with no
      // tag at all is treated as an error, not as a miss.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case calls equals on its string literal. A tag that is not a String, names a
      // different layout, or has a suffix other than _0 therefore throws IllegalArgumentException,
      // with the received tag in the message.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYABOUTUS: {
          if ("layout/activity_about_us_0".equals(tag)) {
            return new ActivityAboutUsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_about_us is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYAUTHORVIDEOLIST: {
          if ("layout/activity_author_video_list_0".equals(tag)) {
            return new ActivityAuthorVideoListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_author_video_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBOTTOMNAVIGATION: {
          if ("layout/activity_bottom_navigation_0".equals(tag)) {
            return new ActivityBottomNavigationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_bottom_navigation is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWALLPAPERDETAIL: {
          if ("layout/activity_wall_paper_detail_0".equals(tag)) {
            return new ActivityWallPaperDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_wall_paper_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPERMISSIONTIPS: {
          if ("layout/dialog_permission_tips_0".equals(tag)) {
            return new DialogPermissionTipsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_permission_tips is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPRIVACYPROTECT: {
          if ("layout/dialog_privacy_protect_0".equals(tag)) {
            return new DialogPrivacyProtectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_privacy_protect is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGWATCHREWARDVDEOAD: {
          if ("layout/dialog_watch_reward_vdeo_ad_0".equals(tag)) {
            return new DialogWatchRewardVdeoAdBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_watch_reward_vdeo_ad is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCONTENT: {
          if ("layout/fragment_content_0".equals(tag)) {
            return new FragmentContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_content is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCONTENTCATEGORY: {
          if ("layout/fragment_content_category_0".equals(tag)) {
            return new FragmentContentCategoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_content_category is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCONTENTDETAIL: {
          if ("layout/fragment_content_detail_0".equals(tag)) {
            return new FragmentContentDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_content_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDEBUG: {
          if ("layout/fragment_debug_0".equals(tag)) {
            return new FragmentDebugBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_debug is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMINE: {
          if ("layout/fragment_mine_0".equals(tag)) {
            return new FragmentMineBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_mine is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSPLASH: {
          if ("layout/fragment_splash_0".equals(tag)) {
            return new FragmentSplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTELSHOW: {
          if ("layout/fragment_tel_show_0".equals(tag)) {
            return new FragmentTelShowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_tel_show is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVIDEODETAIL: {
          if ("layout/fragment_video_detail_0".equals(tag)) {
            return new FragmentVideoDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_video_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWALLPAPER: {
          if ("layout/fragment_wall_paper_0".equals(tag)) {
            return new FragmentWallPaperBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_wall_paper is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCONTENTDETAILFEEDPICTURE: {
          if ("layout/item_content_detail_feed_picture_0".equals(tag)) {
            return new ItemContentDetailFeedPictureBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_content_detail_feed_picture is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCONTENTDETAILFEEDVODEO: {
          if ("layout/item_content_detail_feed_vodeo_0".equals(tag)) {
            return new ItemContentDetailFeedVodeoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_content_detail_feed_vodeo is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCONTENTFEEDPICTURE: {
          if ("layout/item_content_feed_picture_0".equals(tag)) {
            return new ItemContentFeedPictureBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_content_feed_picture is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCONTENTFEEDVODEO: {
          if ("layout/item_content_feed_vodeo_0".equals(tag)) {
            return new ItemContentFeedVodeoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_content_feed_vodeo is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDEBUGOPENPAGE: {
          if ("layout/item_debug_open_page_0".equals(tag)) {
            return new ItemDebugOpenPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_debug_open_page is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMVIDEODETAIL: {
          if ("layout/item_video_detail_0".equals(tag)) {
            return new ItemVideoDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_video_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMVIDEOFEEDDETAIL: {
          if ("layout/item_video_feed_detail_0".equals(tag)) {
            return new ItemVideoFeedDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_video_feed_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMWALLPAPERDETAIL: {
          if ("layout/item_wall_paper_detail_0".equals(tag)) {
            return new ItemWallPaperDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_wall_paper_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMWALLPAPERFEEDDETAIL: {
          if ("layout/item_wall_paper_feed_detail_0".equals(tag)) {
            return new ItemWallPaperFeedDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_wall_paper_feed_detail is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the resource id is absent from INTERNAL_LAYOUT_ID_LOOKUP, because every
    // case inside the switch either returns or throws, and the switch covers all 25 local numbers.
    return null;
  }

  /**
   * Handles layouts whose root is several views. A null or empty array returns null at once, so
   * views[0] is never read out of bounds. For a known layout it requires a tag on the first view
   * and then returns null, as it does for an unknown layout, because this method has no case for
   * any of the 25 layouts.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root view's tag is checked; the other views in the array are never read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Does the reverse of the tag check, mapping a tag such as "layout/fragment_splash_0" to
   * R.layout.fragment_splash. A null tag and any tag not in the table both give 0 and never an
   * exception. HashMap.get returns null for a missing key, and the ternary turns that null into 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // This is the first use of InnerLayoutIdLookup, and the JVM runs a nested class's static
    // initializer on first use. The tag map is therefore only built once some caller looks up a
    // tag.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Names a numeric property id from BR; for example, 5 gives "viewModel". Ids outside 0 to 7
   * return null, as SparseArray.get does for a missing key, and no default is put in its place.
   * This call is also what first fills InnerBrLookup.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Both mappers are created new on every call, with the base adapters mapper first and the common
   * package mapper second. Nothing here caches them.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 2 matches the two mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.lanmerio.wallpaper.common.DataBinderMapperImpl());
    return result;
  }

  /**
   * Mirrors BR: each key must equal the BR constant of the same name (watchContext is 1 in both,
   * for example). If the two drift apart, convertBrIdToString returns the wrong property name.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(9);

    static {
      // Keys 0 to 7 form one contiguous range, the same range BR declares.
      sKeys.put(0, "_all");
      sKeys.put(1, "watchContext");
      sKeys.put(2, "videoDetailModel");
      sKeys.put(3, "detailModel");
      sKeys.put(4, "wallpaperDetailModel");
      sKeys.put(5, "viewModel");
      sKeys.put(6, "model");
      sKeys.put(7, "title");
    }
  }

  /**
   * Maps tag strings to R.layout ids. Its 25 keys are the same literals getDataBinder compares
   * against, so a tag accepted there is also resolved by getLayoutId.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(25);

    static {
      // Every key ends in the _0 suffix that getDataBinder requires. The order in which entries
      // are put has no effect on lookups in a HashMap.
      sKeys.put("layout/activity_about_us_0", R.layout.activity_about_us);
      sKeys.put("layout/activity_author_video_list_0", R.layout.activity_author_video_list);
      sKeys.put("layout/activity_bottom_navigation_0", R.layout.activity_bottom_navigation);
      sKeys.put("layout/activity_wall_paper_detail_0", R.layout.activity_wall_paper_detail);
      sKeys.put("layout/dialog_permission_tips_0", R.layout.dialog_permission_tips);
      sKeys.put("layout/dialog_privacy_protect_0", R.layout.dialog_privacy_protect);
      sKeys.put("layout/dialog_watch_reward_vdeo_ad_0", R.layout.dialog_watch_reward_vdeo_ad);
      sKeys.put("layout/fragment_content_0", R.layout.fragment_content);
      sKeys.put("layout/fragment_content_category_0", R.layout.fragment_content_category);
      sKeys.put("layout/fragment_content_detail_0", R.layout.fragment_content_detail);
      sKeys.put("layout/fragment_debug_0", R.layout.fragment_debug);
      sKeys.put("layout/fragment_mine_0", R.layout.fragment_mine);
      sKeys.put("layout/fragment_splash_0", R.layout.fragment_splash);
      sKeys.put("layout/fragment_tel_show_0", R.layout.fragment_tel_show);
      sKeys.put("layout/fragment_video_detail_0", R.layout.fragment_video_detail);
      sKeys.put("layout/fragment_wall_paper_0", R.layout.fragment_wall_paper);
      sKeys.put("layout/item_content_detail_feed_picture_0", R.layout.item_content_detail_feed_picture);
      sKeys.put("layout/item_content_detail_feed_vodeo_0", R.layout.item_content_detail_feed_vodeo);
      sKeys.put("layout/item_content_feed_picture_0", R.layout.item_content_feed_picture);
      sKeys.put("layout/item_content_feed_vodeo_0", R.layout.item_content_feed_vodeo);
      sKeys.put("layout/item_debug_open_page_0", R.layout.item_debug_open_page);
      sKeys.put("layout/item_video_detail_0", R.layout.item_video_detail);
      sKeys.put("layout/item_video_feed_detail_0", R.layout.item_video_feed_detail);
      sKeys.put("layout/item_wall_paper_detail_0", R.layout.item_wall_paper_detail);
      sKeys.put("layout/item_wall_paper_feed_detail_0", R.layout.item_wall_paper_feed_detail);
    }
  }
}
