/*
 * Keeps one app-wide cart as a lazily created singleton: an insertion-ordered map from a
 * caller-chosen key to a ShoppingBean, plus a list of observers. Every mutating method ends in
 * notifyObservers, which recomputes the selected lines' total count and price and passes both to
 * each observer. getCart hands out the live map, so changes made through it skip that
 * notification.
 */
package www.beiniu.com.rookie.models;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import www.beiniu.com.rookie.beans.ShoppingBean;
import www.beiniu.com.rookie.beans.VegatableBean;

/**
 * 购物车：one line per vegetable, keyed by the vegetable's picture URL, in the order the lines came
 * in. Observers are told after every change.
 */
public class ShoppingCartModel {
    private static ShoppingCartModel instance;
    /**
     * LinkedHashMap keeps lines in the order they were first added; putting an existing key again
     * keeps its place.
     */
    private final Map<String, ShoppingBean> cart = new LinkedHashMap<>();
    private final List<ShoppingCartObserver> observers = new ArrayList<>();

    private ShoppingCartModel() {
    }

    public static synchronized ShoppingCartModel getInstance() {
        if (instance == null) {
            instance = new ShoppingCartModel();
        }
        return instance;
    }

    public Map<String, ShoppingBean> getCart() {
        return cart;
    }

    /**
     * A new line enters selected with num; a line already in the cart takes num as its quantity.
     */
    public void addCartForSelect(String key, VegatableBean bean, int num) {
        // Example: with the key absent and num 2, a new selected line with quantity 2 is added.
        // With the key present at 5 and num 3, the quantity becomes 3, the selection is unchanged
        // and the bean argument is ignored.
        ShoppingBean shoppingBean = cart.get(key);
        if (shoppingBean == null) {
            shoppingBean = new ShoppingBean();
            shoppingBean.setVegatableBean(bean);
            shoppingBean.setIsSelected(true);
            cart.put(key, shoppingBean);
        }
        shoppingBean.setNum(num);
        notifyObservers();
    }

    public void changeNum(String key, int delta) {
        ShoppingBean shoppingBean = cart.get(key);
        if (shoppingBean != null) {
            // delta is added as given, so 3 with -1 gives 2; an unknown key changes nothing and
            // notifies no one.
            shoppingBean.setNum(shoppingBean.getNum() + delta);
            notifyObservers();
        }
    }

    public void changeSelected(String key, boolean selected) {
        ShoppingBean shoppingBean = cart.get(key);
        if (shoppingBean != null) {
            shoppingBean.setIsSelected(selected);
            notifyObservers();
        }
    }

    public void remove(List<ShoppingBean> shoppingBeans) {
        // removeAll on the values view deletes the matching entries from the map. ShoppingBean
        // does not override equals, so lines are matched by identity.
        cart.values().removeAll(shoppingBeans);
        notifyObservers();
    }

    public void clear() {
        cart.clear();
        notifyObservers();
    }

    public boolean isExist(String key) {
        return cart.containsKey(key);
    }

    public ShoppingBean getShoppingBeanById(String key) {
        return cart.get(key);
    }

    /**
     * @return the sum of the quantities of the selected lines
     */
    public int getCurrentTotalNum() {
        int total = 0;
        for (ShoppingBean bean : cart.values()) {
            if (bean.isSelected()) {
                total += bean.getNum();
            }
        }
        return total;
    }

    /**
     * @return the sum of price × quantity of the selected lines
     */
    public float getCurrentTotalPrice() {
        float total = 0;
        for (ShoppingBean bean : cart.values()) {
            if (bean.isSelected()) {
                total += Float.parseFloat(bean.getVegatableBean().getVprice()) * bean.getNum();
            }
        }
        return total;
    }

    public void regObserver(ShoppingCartObserver observer) {
        // Registering the same observer twice has no effect, so it is called once per change.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unRegObserver(ShoppingCartObserver observer) {
        observers.remove(observer);
    }

    private void notifyObservers() {
        int nums = getCurrentTotalNum();
        float totals = getCurrentTotalPrice();
        // Iterating over a copy lets an observer register or unregister during its callback
        // without a ConcurrentModificationException.
        for (ShoppingCartObserver observer : new ArrayList<>(observers)) {
            observer.shoppingCartChanged(nums, totals);
        }
    }

    public interface ShoppingCartObserver {
        void shoppingCartChanged(int nums, float totals);
    }
}
