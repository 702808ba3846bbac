package me.selletra.model;

/**
 * Mutable stat holder with no constructor. All numbers start at 0, name and bio at null, female at
 * false.
 */
public class CharacterProfile {
    private String name;
    private int age;
    private boolean female;
    private int level;
    private int experience;

    private int reputation;
    private int karma;

    private int strength;
    private int wisdom;
    private int charisma;
    private int dexterity;
    private int constitution;
    private int luck;
    private int speed;
    private String bio;


    @Override
    public String toString() {
        // A fresh object prints "null 0 male". Name "x", age 30 and female set give "x 30 female".
        return name + " " + age + " " + (female ? "female" : "male");

    }

    public int getStrength() {
        return strength;
    }

    /**
     * No setter here checks ranges, so negative or very large stats are stored as given.
     */
    public void setStrength(int strength) {
        this.strength = strength;
    }

    public int getWisdom() {
        return wisdom;
    }

    public void setWisdom(int wisdom) {
        this.wisdom = wisdom;
    }

    public int getCharisma() {
        return charisma;
    }

    public void setCharisma(int charisma) {
        this.charisma = charisma;
    }

    public int getDexterity() {
        return dexterity;
    }

    public void setDexterity(int dexterity) {
        this.dexterity = dexterity;
    }

    public int getConstitution() {
        return constitution;
    }

    public void setConstitution(int constitution) {
        this.constitution = constitution;
    }

    public int getLuck() {
        return luck;
    }

    public void setLuck(int luck) {
        this.luck = luck;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getReputation() {
        return reputation;
    }

    public void setReputation(int reputation) {
        this.reputation = reputation;
    }

    public int getKarma() {
        return karma;
    }

    /**
     * Karma is stored as given, with no bounds.
     */
    public void setKarma(int karma) {
        this.karma = karma;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getExperience() {
        return experience;
    }

    public void setExperience(int experience) {
        this.experience = experience;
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
