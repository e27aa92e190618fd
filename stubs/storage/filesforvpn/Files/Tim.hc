sample Tim configuration
