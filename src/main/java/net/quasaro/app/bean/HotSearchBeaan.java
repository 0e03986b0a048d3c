/*
 * Fastjson bean whose name holds a hot search word and whose content holds a history entry; a
 * missing key leaves null.
 */
package net.quasaro.app.bean;

public class HotSearchBeaan {
    private String name;  //热门搜索
    private String content;  //搜索历史

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
