/*
 * Serializable holder for invitation statistics whose getters never return null or empty. Count
 * fields fall back to "0" and money fields to "0.00". The fallback is written back into the field,
 * so later reads and serialization see it.
 */
package com.jalnotra.bean;

import java.io.Serializable;

public class ApprenticeInfo implements Serializable {
    private String yesterday_inviation_total_number;

    public String getYesterday_inviation_total_number() {
        // Counts are defaulted only when null or empty, so an explicit "0" is returned as it is.
        if(yesterday_inviation_total_number== null || yesterday_inviation_total_number.equals("")){
            yesterday_inviation_total_number = "0";
        }
        return yesterday_inviation_total_number;
    }

    public void setYesterday_inviation_total_number(String yesterday_inviation_total_number) {
        this.yesterday_inviation_total_number = yesterday_inviation_total_number;
    }

    public String getToday_firsttixian_total_number() {
        if(today_firsttixian_total_number == null || today_firsttixian_total_number.equals("")){
            today_firsttixian_total_number = "0";
        }
        return today_firsttixian_total_number;
    }

    public void setToday_firsttixian_total_number(String today_firsttixian_total_number) {
        this.today_firsttixian_total_number = today_firsttixian_total_number;
    }

    private String today_firsttixian_total_number;


    public String getRegister_money() {
        // Money fields also treat "0" as missing, so "0" becomes "0.00". Values such as "0.0" or
        // "0.00" fail all three checks and pass through unchanged.
        if(register_money == null || register_money.equals("") || register_money.equals("0")){
            register_money = "0.00";
        }
        return register_money;
    }

    public void setRegister_money(String register_money) {
        this.register_money = register_money;
    }

    public String getTotal_first_tixian_money() {
        // Follows the same money rule: null, empty or "0" gives "0.00".
        if(total_first_tixian_money == null || total_first_tixian_money.equals("") || total_first_tixian_money.equals("0")){
            total_first_tixian_money = "0.00";
        }
        return total_first_tixian_money;
    }

    public void setTotal_first_tixian_money(String total_first_tixian_money) {
        this.total_first_tixian_money = total_first_tixian_money;
    }

    private String register_money;
    private String total_first_tixian_money;
    private String num;
    private String first_tixian;//当前首次提现

    public String getNum() {
        if(num == null || num.equals("")){
            num = "0";
        }
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    private String jiangli;//当前首次提现奖励
    public String getFirst_tixian() {
        if(first_tixian == null || first_tixian.equals("")){
            first_tixian = "0";
        }
        return first_tixian;
    }

    public void setFirst_tixian(String first_tixian) {
        this.first_tixian = first_tixian;
    }

    public String getJiangli() {
        // The reward follows the same money rule, so a stored "0" is returned as "0.00".
        if(jiangli == null || jiangli.equals("") || jiangli.equals("0")){
            jiangli = "0.00";
        }
        return jiangli;
    }

    public void setJiangli(String jiangli) {
        this.jiangli = jiangli;
    }
}
