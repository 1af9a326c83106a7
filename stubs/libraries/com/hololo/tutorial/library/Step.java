// Stand-in for the tutorial library (com.hololo.tutorial.library), which no registry here
// serves: one page of a TutorialActivity (title, content, background colour, picture), made with
// new Step.Builder()...build().
package com.hololo.tutorial.library;

public class Step {

    private final String title;
    private final String content;
    private final int backgroundColor;
    private final int drawable;

    private Step(Builder builder) {
        title = builder.title;
        content = builder.content;
        backgroundColor = builder.backgroundColor;
        drawable = builder.drawable;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getDrawable() {
        return drawable;
    }

    public static class Builder {
        private String title;
        private String content;
        private int backgroundColor;
        private int drawable;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setDrawable(int drawable) {
            this.drawable = drawable;
            return this;
        }

        public Step build() {
            return new Step(this);
        }
    }
}
