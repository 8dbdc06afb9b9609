package com.lanmerio.wallpaper.wallpaper.detail;

import com.lanmerio.wallpaper.wallpaper.model.WallPaperDetailItemModel;

/**
 * What to do with a wallpaper once the reward video allows it: "set_wall_paper" or
 * "set_lock_screen".
 */
public class WallPaperDetailTag {
    public static final String TYPE_SET_WALL_PAPER = "set_wall_paper";
    public static final String TYPE_SET_LOCK_SCREEN = "set_lock_screen";

    private final String type;
    private final WallPaperDetailItemModel itemModel;

    public WallPaperDetailTag(String type, WallPaperDetailItemModel itemModel) {
        this.type = type;
        this.itemModel = itemModel;
    }

    public String getType() {
        return type;
    }

    public WallPaperDetailItemModel getItemModel() {
        return itemModel;
    }
}
