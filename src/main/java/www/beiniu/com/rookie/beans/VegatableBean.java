/*
 * Holds one vegetable as it arrives from the API, with every field a string. Only id, name,
 * picture, price and unit can be read back; the other fields are set but have no getter here.
 * ShoppingCartModel parses the price string as a float when it totals the cart, so it must hold a
 * number there.
 */
package www.beiniu.com.rookie.beans;

import java.io.Serializable;

/**
 * 蔬菜；Serializable, since an order's lines travel in an Intent.
 */
public class VegatableBean implements Serializable {
    private String id;
    private String inper;
    private String inper_time;
    private String del;
    private String sort;
    private String name;
    private String pic;
    private String time;
    private String icat_id;
    /**
     * Price per unit as text; the cart total multiplies Float.parseFloat of it by the line
     * quantity, so "2.5" with 4 units gives 10.0.
     */
    private String vprice;
    private String unit_id;
    private String state;
    private String unit;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInper(String inper) {
        this.inper = inper;
    }

    public void setInper_time(String inper_time) {
        this.inper_time = inper_time;
    }

    public void setDel(String del) {
        this.del = del;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setIcat_id(String icat_id) {
        this.icat_id = icat_id;
    }

    public String getVprice() {
        return vprice;
    }

    public void setVprice(String vprice) {
        this.vprice = vprice;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
