/*
 * Holds one city's name, code, abbreviation, full pinyin and the code of its province, all as
 * strings. Every setter returns this, so a City can be built in one chained expression, and each
 * field reads as an empty string rather than null until it is set.
 */
package model;

public class City {

    private String name = "";
    private String cityCode = "";
    private String simplicity = "";
    private String fullPinyin = "";
    private String provinceCityCode = "";


    public String getName() {
        return name;
    }

    /**
     * Passing null stores null, replacing the empty-string default.
     */
    public City setName(String name) {
        this.name = name;
        return this;
    }

    public String getCityCode() {
        return cityCode;
    }

    public City setCityCode(String cityCode) {
        this.cityCode = cityCode;
        return this;
    }

    public String getSimplicity() {
        return simplicity;
    }

    public City setSimplicity(String simplicity) {
        this.simplicity = simplicity;
        return this;
    }

    public String getFullPinyin() {
        return fullPinyin;
    }

    public City setFullPinyin(String fullPinyin) {
        this.fullPinyin = fullPinyin;
        return this;
    }

    public String getProvinceCityCode() {
        return provinceCityCode;
    }

    public City setProvinceCityCode(String provinceCityCode) {
        this.provinceCityCode = provinceCityCode;
        return this;
    }

}
