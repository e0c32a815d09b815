package app.ui.follow

    private class SnapshotWithQueryLambda : suspend (FollowAggregate, String?) -> FollowAggregate {
        override suspend operator fun invoke(snapshot: FollowAggregate, query: String?): FollowAggregate {
            // Stamps the query as the completed-refresh user id; a null query clears it.
            return snapshot.copy(lastRefreshCompletedUserId = query)
        }
    }
