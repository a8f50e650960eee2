/*
 * Scans the gift folders on device storage and builds, for each category folder, a price-sorted
 * list of GiftItemBean parsed from picture file names, plus the paths of that category's svga
 * files. isNeedUpdate compares those counts with a server GiftBean to decide whether the local
 * files must be refreshed. One lazily created instance holds three lists that share an index, one
 * entry per category. init rebuilds them and has to run before getTitleList, getGiftList or
 * isNeedUpdate reads anything.
 */
package com.basic.modular.gift;

import android.content.Context;

import com.basic.modular.util.PathFileManager;
import com.basic.modular.util.yetan.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GiftResourceManager {

    private static GiftResourceManager instance;

    private GiftResourceManager() {
    }

    public static GiftResourceManager getInstance() {
        if (null == instance) {
            instance = new GiftResourceManager();
        }
        return instance;
    }

    /**
     * Category folder names; index i matches lists[i] and svgPathLists[i].
     */
    private List<String> titleList = new ArrayList<>();

    private List<List<GiftItemBean>> lists = new ArrayList<>();

    private List<List<String>> svgPathLists = new ArrayList<>();

    public void init(Context mContext) {
        // Cleared so that calling init again replaces the data instead of adding the same
        // categories twice.
        titleList.clear();
        lists.clear();
        svgPathLists.clear();

        // Each entry under the gift root is one category, and its folder name becomes the title.
        File[] fatherFiles = FileUtil.getFileList(new File(PathFileManager.getInterGiftPath(mContext)));
        for (File fatherFile : fatherFiles) {
            titleList.add(fatherFile.getName());
            List<GiftItemBean> l = new ArrayList<>();
            File[] filesPic = FileUtil.getFileList(new File(PathFileManager.getInterGiftPicResource(mContext, fatherFile.getName())));
            for (File f : filesPic) {
                String name = f.getName();
                // Picture names are read as code_price_name_flag.ext, so "12_100_rose_true.png"
                // gives code "12", price 100, name "rose" and animation true. Fewer than four
                // parts throws ArrayIndexOutOfBoundsException, and a non-numeric price throws
                // NumberFormatException.
                String[] nameStr = name.split("_");
                GiftItemBean bean = new GiftItemBean();
                bean.setCode(nameStr[0]);
                bean.setPrice(Integer.valueOf(nameStr[1]));
                bean.setName(nameStr[2]);
                // Drops the extension from the last part before parsing; parseBoolean gives true
                // only for "true" in any case, and a part with no dot makes substring(0, -1)
                // throw.
                bean.setAnimation(Boolean.parseBoolean(nameStr[3].substring(0, nameStr[3].lastIndexOf("."))));
                bean.setImgUrl(f.getPath());
                // The svga path is built from the code under the category's svg folder, without
                // checking that the file exists.
                bean.setSvgUrl(fatherFile.getPath() + File.separator + "svg" + File.separator + nameStr[0] + ".svga");
                l.add(bean);
            }
            Collections.sort(l, new Comparator<GiftItemBean>() {
                @Override
                public int compare(GiftItemBean o1, GiftItemBean o2) {
                    // Sorts each category by ascending price.
                    return o1.getPrice() - o2.getPrice();
                }
            });
            lists.add(l);

            List<String> list = new ArrayList<>();
            // Svga files are listed on their own, so their count can differ from the picture
            // count.
            File[] filesSvg = FileUtil.getFileList(new File(PathFileManager.getInterGiftSvgResource(mContext, fatherFile.getName())));
            for (File f : filesSvg) {
                list.add(f.getPath());
            }
            svgPathLists.add(list);
        }


    }

    public List<String> getTitleList() {
        return titleList;
    }

    public List<List<GiftItemBean>> getGiftList() {
        return lists;
    }

    /**
     * Example: the server lists 2 types with 5 and 3 gifts, so 16 files are expected; 8 local
     * pictures plus 7 svgas make 15, so the result is true.
     */
    public boolean isNeedUpdate(GiftBean giftBean) {
        // Any difference in category count alone means an update is needed.
        if (null == titleList || null == giftBean.getTypes()) {
            return true;
        } else {
            if (titleList.size() != giftBean.getTypes().size()) {
                return true;
            }
        }

        // Sums the gifts across every server type.
        int min = 0;
        for (GiftTypeBean typeBean : giftBean.getTypes()) {
            min += typeBean.getList().size();
        }
        int size = 0;
        for (List<GiftItemBean> list : lists) {
            size += list.size();
        }
        int SvgSize = 0;
        for (List<String> pathLists : svgPathLists) {
            SvgSize += pathLists.size();
        }

        // every gift needs both a picture and an svga file
        return min * 2 != (size + SvgSize);
    }
}
