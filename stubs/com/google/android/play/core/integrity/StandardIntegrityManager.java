// Stand-in for Play Integrity's StandardIntegrityManager. There is no Play Store here, so every token
// provider preparation is refused; no provider or token is ever made.
package com.google.android.play.core.integrity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public interface StandardIntegrityManager {
    /** Error code of an integrity call made where the Play Store is missing. */
    int PLAY_STORE_NOT_FOUND = -2;

    Task<StandardIntegrityTokenProvider> prepareIntegrityToken(PrepareIntegrityTokenRequest request);

    interface StandardIntegrityTokenProvider {
        Task<StandardIntegrityToken> request(StandardIntegrityTokenRequest request);
    }

    interface StandardIntegrityToken {
        String token();
    }

    final class Refusing implements StandardIntegrityManager {
        @Override
        public Task<StandardIntegrityTokenProvider> prepareIntegrityToken(PrepareIntegrityTokenRequest request) {
            TaskCompletionSource<StandardIntegrityTokenProvider> source = new TaskCompletionSource<>();
            source.setException(new StandardIntegrityException(PLAY_STORE_NOT_FOUND,
                    "Integrity API error: Play Store not found"));
            return source.getTask();
        }
    }

    final class PrepareIntegrityTokenRequest {
        private PrepareIntegrityTokenRequest() {}

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            /**
             * The project number is ignored in this stub, while Play Integrity keeps it in the
             * request it builds.
             */
            public Builder setCloudProjectNumber(long cloudProjectNumber) {
                return this;
            }

            public PrepareIntegrityTokenRequest build() {
                return new PrepareIntegrityTokenRequest();
            }
        }
    }

    final class StandardIntegrityTokenRequest {
        private StandardIntegrityTokenRequest() {}

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            /**
             * The hash is ignored in this stub, while Play Integrity puts it into the token it
             * issues.
             */
            public Builder setRequestHash(String requestHash) {
                return this;
            }

            public StandardIntegrityTokenRequest build() {
                return new StandardIntegrityTokenRequest();
            }
        }
    }
}
