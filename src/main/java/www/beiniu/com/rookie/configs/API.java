/*
 * Central list of server endpoints built by string concatenation. Each URL_ action is URL_BASE
 * plus a query naming the action, and URL_BASE is URL_IP plus the index script path. For example,
 * URL_Login becomes URL_IP + "/index.php?" + "m=Api&a=login". The three API_ constants are
 * complete addresses of their own and do not follow URL_IP.
 */
package www.beiniu.com.rookie.configs;

/**
 * Api
 */
public class API {

    /**
     * Also prefixed to picture paths in SelectGreensFragment, so changing it moves the API host
     * and the image host together. It and the derived fields are compile-time constants, so
     * classes using them must be recompiled to pick up a change.
     */
    public static final String URL_IP = "http://maicai.example";
    public static final String URL_BASE = URL_IP + "/index.php?";

    /**
     * 获取轮播图数据
     */
    public static final String API_SLIDER_BANNER = "http://www.android-cube-app-server.example/api/slider-banner.php";

    /**
     * 获取图片列表
     */
    public static final String API_IMAGE_LIST = "http://www.android-cube-app-server.example/api/image-list.php";


    /**
     * 获取图片
     */
    public static final String API_GET_IMAGE = "http://www.android-cube-app-server.example/api/get-image.php";

    /**
     * 登录
     */
    public static final String URL_Login = URL_BASE + "m=Api&a=login";
    /**
     * 注册
     */
    public static final String URL_Reg = URL_BASE + "m=Api&a=reg";
    /**
     * 获取公告轮播数据
     */
    public static final String URL_GetIndexBanner = URL_BASE + "m=Api&a=gonggao";
    /**
     * 首页数据
     */
    public static final String URL_GetIndexData = URL_BASE + "m=Api&a=index";
    /**
     * 获取蔬菜类型
     */
    public static final String URL_GetVegeType = URL_BASE + "m=Api&a=vege_type";
    /**
     * 获取蔬菜数据
     */
    public static final String URL_GetVegetable = URL_BASE + "m=Api&a=vege";
    /**
     * 获取历史价格
     */
    public static final String URL_GetHisPrice = URL_BASE + "m=Api&a=history";
    /**
     * 用户提交订单
     */
    public static final String URL_SubmintOrder = URL_BASE + "m=Api&a=add_orders";
    /**
     * 获取订单列表
     */
    public static final String URL_GetOrders = URL_BASE + "m=Api&a=my_order";
    /**
     * 修改用户地址
     */
    public static final String URL_UpdateAddress = URL_BASE + "m=Api&a=up_address";
    /**
     * 修改用户密码
     */
    public static final String URL_ChangePassword = URL_BASE + "m=Api&a=up_password";
    /**
     * 提交用户反馈
     */
    public static final String URL_FeedBack = URL_BASE + "m=Api&a=fankui";
    /**
     * 获取用户信息
     */
    public static final String URL_GetUserInfo = URL_BASE + "m=Api&a=userlist";

    /**
     * Codes are kept as strings, so they must be compared with equals, not as numbers.
     */
    public static final String CODE_200 = "200";
    public static final String CODE_201 = "201";
    public static final String CODE_202 = "202";
    public static final String CODE_204 = "204";
    public static final String CODE_400 = "400";
    public static final String CODE_401 = "401";
    public static final String CODE_402 = "402";
    public static final String CODE_403 = "403";
    public static final String CODE_404 = "404";
    public static final String CODE_405 = "405";
    public static final String CODE_407 = "407";


}
