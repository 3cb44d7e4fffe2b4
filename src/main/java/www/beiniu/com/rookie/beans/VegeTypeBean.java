/*
 * Holds one vegetable category as an id and display name, both fixed by the constructor.
 */
package www.beiniu.com.rookie.beans;

/**
 * 蔬菜类型
 */
public class VegeTypeBean {
    private String id;
    private String name;

    public VegeTypeBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
