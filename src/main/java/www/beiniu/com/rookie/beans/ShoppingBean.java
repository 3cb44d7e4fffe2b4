/*
 * Holds one cart or order line: the vegetable, its quantity, whether it counts toward the cart
 * totals, and an id and subtotal string that are set here but have no getter.
 */
package www.beiniu.com.rookie.beans;

import java.io.Serializable;

/**
 * 购物车或订单中的一行；Serializable, since an order's lines travel in an Intent.
 */
public class ShoppingBean implements Serializable {
    private String id;
    private String xiaoji;
    private int num;
    private VegatableBean vegatableBean;
    /**
     * Counted by ShoppingCartModel's totals only while true; a line created through that model
     * starts as true.
     */
    private boolean selected;

    public void setId(String id) {
        this.id = id;
    }

    public void setXiaoji(String xiaoji) {
        this.xiaoji = xiaoji;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public VegatableBean getVegatableBean() {
        return vegatableBean;
    }

    public void setVegatableBean(VegatableBean vegatableBean) {
        this.vegatableBean = vegatableBean;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIsSelected(boolean selected) {
        this.selected = selected;
    }
}
