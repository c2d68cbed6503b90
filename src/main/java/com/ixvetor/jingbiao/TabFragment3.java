package com.ixvetor.jingbiao;

import android.support.v4.app.Fragment;

/**
 * 第三个tab（发布需求）：点它打开 DemandDialogActivity，本页不显示
 */
public class TabFragment3 extends Fragment {

}
