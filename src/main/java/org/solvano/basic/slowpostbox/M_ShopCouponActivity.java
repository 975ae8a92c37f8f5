package org.solvano.basic.slowpostbox;

/**
 * Lists the member's shop coupons as M_GameScoreActivity lists game scores.
 */
public class M_ShopCouponActivity extends M_GameScoreActivity {

    public M_ShopCouponActivity() {
        screen = R.layout.m_shop_coupon;
        list = R.id.id_lv_shop_coupon;
        cell = R.layout.cell_shop_coupon;
        cellValue = R.id.id_tv_coupon;
        page = "select_shop_coupon.php";
        value = "coupon";
    }
}
