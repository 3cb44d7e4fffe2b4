/*
 * Plain data holder for one order record: ten String values plus a list sp of ShoppingBean
 * entries, each reached through a getter and setter that read or write the field directly.
 * Implementing Serializable lets it be passed whole, for example in an Intent extra or a Bundle.
 * That works only if every ShoppingBean in sp is serializable too; otherwise serialization fails
 * with NotSerializableException.
 */
package www.beiniu.com.rookie.beans;

import java.io.Serializable;
import java.util.List;

public class OrderBean implements Serializable {
    private String id;
    private String u_id;
    private String sh_name;
    private String mobile;
    private String zongjia;
    private String x_time;
    private String state;
    private String area_id;
    private String address;
    private String order_sn;

    /**
     * Nested entries of the record; getSp and setSp hand over the list itself, so changes made
     * through either reference show in both.
     */
    private List<ShoppingBean> sp;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getU_id() {
        return u_id;
    }

    public void setU_id(String u_id) {
        this.u_id = u_id;
    }

    public String getSh_name() {
        return sh_name;
    }

    public void setSh_name(String sh_name) {
        this.sh_name = sh_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getZongjia() {
        return zongjia;
    }

    public void setZongjia(String zongjia) {
        this.zongjia = zongjia;
    }

    public String getX_time() {
        return x_time;
    }

    public void setX_time(String x_time) {
        this.x_time = x_time;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public List<ShoppingBean> getSp() {
        return sp;
    }

    public void setSp(List<ShoppingBean> sp) {
        this.sp = sp;
    }

    @Override
    public String toString() {
        // Quotes each string field and prints sp through List.toString, which calls each
        // ShoppingBean's toString; an unset field shows as id='null' and an unset list as sp=null.
        return "OrderBean{" +
                "id='" + id + '\'' +
                ", u_id='" + u_id + '\'' +
                ", sh_name='" + sh_name + '\'' +
                ", mobile='" + mobile + '\'' +
                ", zongjia='" + zongjia + '\'' +
                ", x_time='" + x_time + '\'' +
                ", state='" + state + '\'' +
                ", area_id='" + area_id + '\'' +
                ", address='" + address + '\'' +
                ", order_sn='" + order_sn + '\'' +
                ", sp=" + sp +
                '}';
    }
}
