package com.fr.dp.catalog.domain.repositories.impl;

/**
 * Empty package-private class that declares no members and has no behaviour.
 */
class DataPipelineNodeRepository  {
}
