/*
 * Plain holder for one profile's name, age, gender flag, karma, avatar and a set of counters, with
 * a getter and setter for each. Nothing links the fields or derives one from another.
 */
package me.selletra.model;

/**
 * Mutable profile holder with no constructor. All numbers start at 0, name and userId at null, female at
 * false.
 */
public class CharacterProfile {
    private String name;
    private int age;
    /**
     * false prints as "male" in toString, so an unset profile reads as male.
     */
    private boolean female;
    private int karma;
    private int avatar;

    /**
     * vip and admin are stored as ints, not booleans, and setVip and setAdmin keep whatever value
     * is given.
     */
    private int vip;
    private int admin;

    /**
     * The counters from diamonds to likesMale change only through their setters; nothing here
     * increments them.
     */
    private int diamonds;
    private int teddies;
    private int roses;
    private int hearts;
    private int blessed;
    private int likesFemale;
    private int likesMale;
    private String userId;


    @Override
    public String toString() {
        // Example: name "Guest", age 25 and female true give "Guest 25 female"; a fresh instance
        // gives "null 0 male".
        return name + " " + age + " " + (female ? "female" : "male");

    }

    public int getDiamonds() {
        return diamonds;
    }

    /**
     * No setter here checks ranges, so negative or very large counts are stored as given.
     */
    public void setDiamonds(int diamonds) {
        this.diamonds = diamonds;
    }

    public int getTeddies() {
        return teddies;
    }

    public void setTeddies(int teddies) {
        this.teddies = teddies;
    }

    public int getRoses() {
        return roses;
    }

    public void setRoses(int roses) {
        this.roses = roses;
    }

    public int getHearts() {
        return hearts;
    }

    public void setHearts(int hearts) {
        this.hearts = hearts;
    }

    public int getBlessed() {
        return blessed;
    }

    public void setBlessed(int blessed) {
        this.blessed = blessed;
    }

    public int getLikesFemale() {
        return likesFemale;
    }

    public void setLikesFemale(int likesFemale) {
        this.likesFemale = likesFemale;
    }

    public int getLikesMale() {
        return likesMale;
    }

    public void setLikesMale(int likesMale) {
        this.likesMale = likesMale;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getAdmin() {
        return admin;
    }

    public void setAdmin(int admin) {
        this.admin = admin;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getKarma() {
        return karma;
    }

    public void setKarma(int karma) {
        this.karma = karma;
    }

    public int getAvatar() {
        return avatar;
    }

    public void setAvatar(int avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public boolean isFemale() {
        return female;
    }

    public void setFemale(boolean female) {
        this.female = female;
    }
}
