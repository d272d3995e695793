package com.fenvolia.assistant;

/**
 * A query or output context: its short name, for how many queries it stays active and its parameters.
 */
public class Context {
    /**
     * A new instance returns an empty name and a fresh ResultParameters, not null, until a setter
     * passes null.
     */
    private String name = "";
    private int lifespan;
    private ResultParameters parameters = new ResultParameters();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLifespan() {
        return lifespan;
    }

    public void setLifespan(int lifespan) {
        this.lifespan = lifespan;
    }

    public ResultParameters getParameters() {
        return parameters;
    }

    public void setParameters(ResultParameters parameters) {
        this.parameters = parameters;
    }
}
