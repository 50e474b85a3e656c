/*
 * Holds a province's name, abbreviation, pinyin, code and its list of City objects. Setters return
 * this for chaining. The strings default to empty and the city list defaults to a new empty list.
 */
package model;

import java.util.ArrayList;

public class Province {
    private String name = "";//省名称
    private String simplicity = "";
    private String fullPinyin = "";
    private String provinceCode = "";
    private ArrayList<City> citys = new ArrayList<City>() ;

    public String getName() {
        return name;
    }

    public Province setName(String name) {
        this.name = name;
        return this;
    }

    public String getSimplicity() {
        return simplicity;
    }

    public Province setSimplicity(String simplicity) {
        this.simplicity = simplicity;
        return this;
    }

    public String getFullPinyin() {
        return fullPinyin;
    }

    public Province setFullPinyin(String fullPinyin) {
        this.fullPinyin = fullPinyin;
        return this;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public Province setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
        return this;
    }

    /**
     * Returns the stored list itself, so adding cities to it changes this province directly.
     */
    public ArrayList<City> getCitys() {
        return citys;
    }

    /**
     * Keeps the caller's list itself rather than a copy. Passing null makes getCitys return null.
     */
    public Province setCitys(ArrayList<City> citys) {
        this.citys = citys;
        return this;
    }


}
