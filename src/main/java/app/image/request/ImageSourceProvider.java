package app.image.request;

import app.image.request.h_2;

public interface ImageSourceProvider {
    h_2 getSource();
}
