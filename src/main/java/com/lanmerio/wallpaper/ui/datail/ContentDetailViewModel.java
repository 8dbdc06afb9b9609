/*
 * Declares a detail-screen view model that adds nothing to ContentViewModel.
 */
package com.lanmerio.wallpaper.ui.datail;

import com.lanmerio.wallpaper.ui.tab.vm.ContentViewModel;

public class ContentDetailViewModel extends ContentViewModel {

}
