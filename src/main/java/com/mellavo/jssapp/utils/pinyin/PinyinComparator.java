package com.mellavo.jssapp.utils.pinyin;

import com.mellavo.jssapp.bean.Company;

import java.util.Comparator;

/**
 * Orders companies by their sort letter A-Z, with "#" (names not starting with a letter) last.
 */
public class PinyinComparator implements Comparator<Company> {

    @Override
    public int compare(Company o1, Company o2) {
        String s1 = o1.getSortLetters();
        String s2 = o2.getSortLetters();
        boolean other1 = "#".equals(s1);
        boolean other2 = "#".equals(s2);
        // Two "#" entries compare equal, so a stable sort keeps them in their original order.
        if (other1 || other2) {
            return other1 == other2 ? 0 : (other1 ? 1 : -1);
        }
        // Plain compareTo, so a lowercase letter would sort after every uppercase one.
        return s1.compareTo(s2);
    }
}
