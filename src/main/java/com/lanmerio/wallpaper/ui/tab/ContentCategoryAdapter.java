/*
 * Supplies a ViewPager with one ContentFragment page per content category, with every page using
 * the same content type. Replacing the list calls notifyDataSetChanged, and the pager then asks
 * getItemPosition about each existing page. Pages whose category id is still listed move to its
 * new index, and the rest are dropped and rebuilt through getItem.
 */
package com.lanmerio.wallpaper.ui.tab;

import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lanmerio.wallpaper.api.dto.ContentCategoryDTO;

import java.util.ArrayList;
import java.util.List;

public class ContentCategoryAdapter extends FragmentStatePagerAdapter {

    private int contentType;
    /**
     * Starts empty, so getCount is 0 until a list is set.
     */
    private List<ContentCategoryDTO> contentCategoryDTOList = new ArrayList<>();

    public ContentCategoryAdapter(FragmentManager fm, int contentType) {
        super(fm);
        this.contentType = contentType;
    }

    public int getContentType() {
        return contentType;
    }

    /**
     * Does not notify the pager, and existing pages keep the type they were created with.
     */
    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public List<ContentCategoryDTO> getContentCategoryDTOList() {
        return contentCategoryDTOList;
    }

    public void setContentCategoryDTOList(List<ContentCategoryDTO> contentCategoryDTOList) {
        // The list is stored as given. Later changes made directly to it are not announced to the
        // pager.
        this.contentCategoryDTOList = contentCategoryDTOList;
        notifyDataSetChanged();
    }

    @Override
    public ContentFragment getItem(int position) {
        // Pages are built from the current contentType and the category id at that position.
        return ContentFragment.newInstance(contentType, contentCategoryDTOList.get(position).id);
    }

    @Override
    public int getCount() {
        return contentCategoryDTOList.size();
    }

    /**
     * A page stays while its category is still in the list; the pager rebuilds the others.
     */
    @Override
    public int getItemPosition(Object object) {
        // The match uses the category id read from the fragment's arguments, not the content type.
        // For example, with ids [7, 3] the page for 3 returns 1, and a page for 9 returns
        // POSITION_NONE.
        long categoryId = ((ContentFragment) object).getArguments().getLong(ContentFragment.CATEGORY_ID);
        for (int i = 0; i < contentCategoryDTOList.size(); i++) {
            if (contentCategoryDTOList.get(i).id == categoryId) {
                return i;
            }
        }
        return POSITION_NONE;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return contentCategoryDTOList.get(position).categoryName;
    }
}
