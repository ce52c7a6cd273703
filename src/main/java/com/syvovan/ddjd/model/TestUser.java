/*
 * Mutable holder of a name, an int and a token, set all at once by its constructor and changeable
 * afterwards through setters.
 */
package com.syvovan.ddjd.model;

public class TestUser {
    private String name;
    private int portrait_id;
    private String token;

    /**
     * The only constructor, so there is no no-arg constructor. Each instance must be created with
     * all three values, which are stored as given with no null check.
     */
    public TestUser(String name, int portrait_id, String token) {
        this.name = name;
        this.portrait_id = portrait_id;
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPortrait_id() {
        return portrait_id;
    }

    public void setPortrait_id(int portrait_id) {
        this.portrait_id = portrait_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
