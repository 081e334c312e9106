/*
 * Holds four text values named name, distance, state and location, set together by the constructor
 * and then read or replaced one at a time through the getters and setters; toString renders all
 * four, each quoted, for logging.
 */
package com.lordatra.cjp.bean;

public class FitnessRepo {
    private String fitnessName;
    /**
     * Stored as text, so nothing here parses, converts or checks a unit.
     */
    private String fitnessDistance;
    private String fitnessState;
    private String fitnessLocation;

    /**
     * Arguments are positional in the order name, distance, state, location; since all four are
     * String, swapping two still compiles and silently stores them in the wrong fields.
     */
    public FitnessRepo(String fitnessName, String fitnessDistance, String fitnessState, String fitnessLocation) {
        this.fitnessName = fitnessName;
        this.fitnessDistance = fitnessDistance;
        this.fitnessState = fitnessState;
        this.fitnessLocation = fitnessLocation;
    }

    public String getFitnessName() {
        return fitnessName;
    }

    public void setFitnessName(String fitnessName) {
        this.fitnessName = fitnessName;
    }

    public String getFitnessDistance() {
        return fitnessDistance;
    }

    public void setFitnessDistance(String fitnessDistance) {
        this.fitnessDistance = fitnessDistance;
    }

    public String getFitnessState() {
        return fitnessState;
    }

    public void setFitnessState(String fitnessState) {
        this.fitnessState = fitnessState;
    }

    public String getFitnessLocation() {
        return fitnessLocation;
    }

    public void setFitnessLocation(String fitnessLocation) {
        this.fitnessLocation = fitnessLocation;
    }

    @Override
    public String toString() {
        return "FitnessRepo{" +
                "fitnessName='" + fitnessName + '\'' +
                ", fitnessDistance='" + fitnessDistance + '\'' +
                ", fitnessState='" + fitnessState + '\'' +
                ", fitnessLocation='" + fitnessLocation + '\'' +
                '}';
    }
}
