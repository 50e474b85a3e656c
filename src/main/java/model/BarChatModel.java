/*
 * Plain holder for one bar's name and value, both kept as Strings with simple accessors.
 */
package model;

/*
 * @information: 柱状图一根柱子：名称与数值
 */
public class BarChatModel {
    String name;
    String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
