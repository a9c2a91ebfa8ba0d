// Stand-in for the AdColony SDK: m is a reward, a() its amount, b() its name.
package com.adcolony.sdk;

public class m {

    private final int amount;
    private final String name;

    m(int amount, String name) {
        this.amount = amount;
        this.name = name;
    }

    public int a() {
        return amount;
    }

    public String b() {
        return name;
    }
}
